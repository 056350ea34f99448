// Stand-in for the QCY SDK (com.renmeza.qcylibrary.task, beyond the tree's files): ends a write task with its
// result.
package com.renmeza.qcylibrary.task;

import com.syvivo.bluetooth.library.do_;

public class WriteDataCallback implements do_.Callback {
    private final BaseBleTask task;

    public WriteDataCallback(BaseBleTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, byte[] value) {
        task.finish(success);
    }
}
