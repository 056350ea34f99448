// Stand-in for the QCY SDK (com.renmeza.qcylibrary.task, beyond the tree's files): ends a send task with its
// result, as a write does.
package com.renmeza.qcylibrary.task;

public class SendDataCallback extends WriteDataCallback {
    public SendDataCallback(BaseBleTask task) {
        super(task);
    }
}
