// Stand-in for the QCY SDK's device context (com.renmeza.qcylibrary.device, not in the tree): runs one
// device's BLE tasks in turn and hears when each ends.
package com.renmeza.qcylibrary.device;

import com.renmeza.qcylibrary.task.BaseBleTask;

public interface BleDeviceContext {
    void onTaskFinished(BaseBleTask task, boolean success);
}
