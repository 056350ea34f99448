/*
 * Holds a single unsigned status byte parsed from a frame, and builds three-byte request frames
 * through static helpers. The constructor picks the parse by type: 0 calls setReceiveData, which
 * fills state; 1 calls setData, which fills mode; any other value only hands data to the
 * superclass.
 */
package com.renmeza.qcylibrary.dataBean;

public class StatusBean extends DataBean{
    private int mode;
    private int state;

    public StatusBean(int type, byte[] data) {
        super(data);
        if (type == 0){
            setReceiveData(data);
        }
        else if (type == 1){
            setData(data);
        }
    }


    public static byte [] buildRequest(byte type){
        return new byte []{(byte) 0x07, (byte) 0x01, type};
    }

    public static byte[] buildDefaultRequest(){
        return buildRequest((byte)0xff);
    }

    public static byte[] buildAltRequest(byte type){
        return new byte []{(byte) 0x0c, (byte) 0x01, type};
    }



    public int getMode() {
        return mode;
    }

    public boolean setData(byte[] data)
    {
        this.data = data;
        if (data == null || data.length < 1) return false;
        // Masking with 0xff reads the byte as unsigned, so a first byte of 0xFE gives mode 254
        // rather than -2.
        mode = data[0] & 0xff;

        return true;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean setReceiveData(byte[] data) {
        super.setReceiveData(data);
        if (this.data == null || this.data.length < 1) return false;
        this.state = data[0] & 0xFF;

        return true;
    }
}
