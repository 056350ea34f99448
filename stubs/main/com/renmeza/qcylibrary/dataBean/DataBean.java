// Stand-in for the QCY SDK's data base class (com.renmeza.qcylibrary.dataBean, beyond the tree's files): the
// raw bytes of one reply.
package com.renmeza.qcylibrary.dataBean;

public class DataBean {
    protected byte[] data;

    public DataBean(byte[] data) {
        this.data = data;
    }

    /** Keeps the received bytes; false when there are none. */
    public boolean setReceiveData(byte[] data) {
        this.data = data;
        return data != null;
    }
}
