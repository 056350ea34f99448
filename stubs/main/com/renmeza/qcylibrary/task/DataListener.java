// Stand-in for the QCY SDK (com.renmeza.qcylibrary.task, beyond the tree's files): receives a value read.
package com.renmeza.qcylibrary.task;

public interface DataListener {
    void onData(String uuid, byte[] data);
}
