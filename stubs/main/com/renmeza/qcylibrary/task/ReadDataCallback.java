// Stand-in for the QCY SDK (com.renmeza.qcylibrary.task, beyond the tree's files): hands a value read to the
// task's listener and ends the task.
package com.renmeza.qcylibrary.task;

import com.syvivo.bluetooth.library.do_;

public class ReadDataCallback implements do_.Callback {
    private final ReadCharacteristicTask task;

    public ReadDataCallback(ReadCharacteristicTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, byte[] value) {
        if (success && task.callback != null) task.callback.onData(task.uuid, value);
        task.finish(success);
    }
}
