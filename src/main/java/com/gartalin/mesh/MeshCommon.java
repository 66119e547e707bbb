/*
 * Builds command frames for mesh devices and splits firmware images into upload packets. Each
 * static factory packs its arguments into a short parameter array whose first byte selects the
 * operation, then passes it to packetData. packetData asks the shared MeshAgreement singleton to
 * frame the array for a target address and command byte, and stores the result with the sequence
 * number read just afterwards in a CommonData. Callers later ask that CommonData for plain or
 * encrypted bytes. The firmware path is separate: an instance's getFirmwareQueue cuts an image
 * into numbered 20-byte packets, each carrying a CRC-16, and ends with a short count packet.
 */
package com.gartalin.mesh;

import android.graphics.Color;
import android.util.Log;

import com.telink.util.ArraysUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MeshCommon {
    public static final int FUNC_STOP_EFFECT = 0;
    public static final int FUNC_FLASH = 1;
    public static final int FUNC_BREATH = 2;

    public static final int SENERCONTROL_ONOFF = 0;
    public static final int SENERCONTROL_OnOFFIND = 1;
    public static final int SENERCONTROL_UPDATATIME = 3;
    public static final int SENERCONTROL_2OONORCHANGE=4;
    public static final int SENERCONTROL_SETSTENGTH=5;
    public static final int SENERCONTROL_LIGHTERROR=6;
    public static final int SENERCONTROL_DELAYEDTIME=7;
    public static final int SENERCONTROL_STATE=255;

    public static CommonData changeMeshAddress(int oldMeshAddress, int newMeshAddress) {
        // A 16-bit value is sent low byte first. For example, new address 0x1234 gives a = 0x34
        // and b = 0x12; bits above 16 are dropped. The frame itself goes to the old address,
        // because the device is still reachable only there.
        int a = newMeshAddress & 0xff;
        int b = (newMeshAddress >> 8) & 0xff;
        byte[] params = new byte[]{(byte) 0x0A, (byte) a, (byte) b};
        return packetData(oldMeshAddress, params);
    }
    public static  CommonData Lowpower(int meshAddress,boolean isLowPower,int disconnectTime) {
        // The flag becomes 1 or 0, and the disconnect time follows as two little-endian bytes, so
        // values above 0xFFFF lose their upper bits.
        int a = disconnectTime & 0xff;
        int b = (disconnectTime >> 8) & 0xff;
        byte[] params=new byte[]{(byte) 0x0C,(byte)(isLowPower==true?1:0),(byte) a, (byte) b};
        return packetData(meshAddress, params);
    }
    public static CommonData power(int meshAddress, boolean open) {
        byte[] params = new byte[]{(byte) 0x00, (byte) (open ? 0x01 : 0x00)};
        return packetData(meshAddress, params);
    }

    public static CommonData setLight(int meshAddress, int y,int w) {
        // Every (byte) cast keeps only the low 8 bits, so y or w above 255 wrap; for instance 300
        // is sent as 44.
        Log.e("setLight", "setLight: "+y+"www"+w );
        // Shares the 7-byte layout of setColor. This call fills the two slots after the leading
        // 0x01, 0x01 and sends zero for all three colour slots.
        byte[] params = new byte[]{(byte) 0x01, (byte) 0x01, (byte) y, (byte) w, (byte) 0, (byte) 0, (byte) 0};
        return packetData(meshAddress, params);
    }

    public static CommonData setColor(int meshAddress, int r, int g, int b) {
        // Same layout as setLight with the two leading value slots zeroed, so a single call sets
        // either those values or RGB, never both.
        byte[] params = new byte[]{(byte) 0x01, (byte) 0x01, (byte) 0, (byte) 0, (byte) r, (byte) g, (byte) b};
        Log.e("onColor", "onColor: R:"+r+"G:"+g+"B:"+b );
        return packetData(meshAddress, params);
    }


    public static CommonData delScene(int meshAddress, int sensor) {
        // The scene commands share opcode 0x06. The second byte picks the action (0x00 here, 0x01
        // in addScene, 0x02 and 0x03 below) and the third carries the sensor argument.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x00, (byte) (sensor)};
        return packetData(meshAddress, params);
    }

    public static CommonData powerScene(int meshAddress, int sensor) {
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x02, (byte) (sensor)};
        return packetData(meshAddress, params);
    }
    public static CommonData stopScene(int meshAddress, int sensor) {
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x03, (byte) (sensor)};
        return packetData(meshAddress, params);
    }

public static CommonData setStreamModeStart(int meshAddress, int color1, int color2) {
    Log.e("getCmd1ColorStream", "getCmd1ColorStream: "+color1+"sd"+color2);
    // The Android colour ints are split into separate red, green and blue bytes with
    // android.graphics.Color, and any alpha is dropped. The final byte (0xe1 here, 0xe2 and 0xe5
    // in the variants below) is the only thing that tells the three 0x07 frames apart, apart from
    // their length.
    byte[] params = new byte[]{(byte) 0x07, (byte) Color.red(color1), (byte) Color.green(color1), (byte) Color.blue(color1), (byte) Color.red(color2),(byte) Color.green(color2), (byte) Color.blue(color2),(byte) 0xe1};
    return packetData(meshAddress, params);
}
    public static CommonData setStreamModeEnd(int meshAddress, int color3, int color4,int delaytime) {
        Log.e("getCmd1ColorStream", "getCmd1ColorStream: "+color3+"sd"+color4);
        // Adds a delay byte before the trailer, so this frame is one byte longer than
        // setStreamModeStart.
        byte[] params = new byte[]{(byte) 0x07, (byte) Color.red(color3), (byte) Color.green(color3), (byte) Color.blue(color3), (byte) Color.red(color4),(byte) Color.green(color4), (byte) Color.blue(color4),(byte) delaytime,(byte) 0xe2};
        return packetData(meshAddress, params);
    }
    public static CommonData setStreamModeEndNoOpen(int meshAddress, int color3, int color4) {
        Log.e("getCmd1ColorStream", "getCmd1ColorStream: "+color3+"sd"+color4);
        // Sends a fixed 0x04 in the slot where setStreamModeEnd puts the caller's delay.
        byte[] params = new byte[]{(byte) 0x07, (byte) Color.red(color3), (byte) Color.green(color3), (byte) Color.blue(color3), (byte) Color.red(color4),(byte) Color.green(color4), (byte) Color.blue(color4),(byte) 0x04,(byte) 0xe5};
        return packetData(meshAddress, params);
    }
    public static CommonData saveState(int meshAddress, boolean openOrClose) {
        // The flag is inverted on the wire: true sends 0 and false sends 1.
        byte[] params = new byte[]{(byte) 0x0f, (byte) (openOrClose?0:1),(byte) 0xAA};
        return packetData(meshAddress, params);
    }


    public static CommonData setLightEffect(int meshAddress,int func,int rgbwc,int delayms,int duration) {
        // All four arguments are truncated to one byte each, so a delay or duration above 255
        // wraps.
        byte[] params = new byte[]{(byte) 0x0d, (byte) func, (byte) rgbwc, (byte) delayms,(byte) duration };
        return packetData(meshAddress, params);
    }


    public static CommonData addScene(int meshAddress, int sensor, int time, int y,int w,int r,int g,int b) {
        // The byte after the sensor selects the payload layout that follows. Layout 0x00, used
        // here, carries the time and then five value bytes.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x01, (byte) (sensor),(byte) 0x00,(byte) time, (byte) y, (byte) w, (byte) r, (byte) g, (byte) b};
        return packetData(meshAddress, params);
    }

    public static CommonData addScene(int meshAddress, int sensor, int time, int mask,int hz,int cunt) {
        // Layout 0x01 carries mask, hz and the count byte after the time.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x01, (byte) (sensor),(byte) 0x01,(byte) time, (byte) mask, (byte) hz, (byte) cunt};
        return packetData(meshAddress, params);
    }
    public static CommonData addScene(int meshAddress, int sensor, int time, int speed) {
        // Layout 0x02 with only a speed byte. addSceneOfStream uses the same layout code but
        // appends two more bytes.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x01, (byte) (sensor),(byte) 0x02,(byte) time, (byte) speed};
        return packetData(meshAddress, params);
    }
    public static CommonData addSceneOfStream(int meshAddress, int sensor, int time, int speed,int onoff,int selid) {
        // Same header as the speed-only addScene overload, with the onoff and selid bytes after
        // the speed. A receiver can tell the two forms apart only by frame length.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x01, (byte) (sensor),(byte) 0x02,(byte) time, (byte) speed,(byte) onoff,(byte) selid};
        return packetData(meshAddress, params);
    }

    public static CommonData addScene(int meshAddress, int sensor, int time,int mask, int speed) {
        // Layout 0x03 sends a mask before the speed. Its argument types match no other overload,
        // so Java overload resolution picks it only when five int arguments follow meshAddress.
        byte[] params = new byte[]{(byte) 0x06, (byte) 0x01, (byte) (sensor),(byte) 0x03,(byte) time, (byte) mask, (byte) speed};
        return packetData(meshAddress, params);
    }
    public static CommonData reset(int meshAddress) {
        byte[] params = new byte[]{(byte) 0xc0, (byte) 0x00};
        return packetData(meshAddress, params);
    }

    public static CommonData setGroupId(int meshAddress, boolean isAdd, int groupId) {
        int a = groupId & 0xff;
        int b = (groupId >> 8) & 0xff;
        // isAdd becomes 1 or 0, and the group id follows low byte first.
        byte[] params = new byte[]{(byte) 0x09, isAdd ? (byte) 0x01 : (byte) 0x00, (byte) a, (byte) b};
        return packetData(meshAddress, params);
    }

public static CommonData delTimer(int meshAddress, int sensor) {
    // Uses the same three-byte 0x0e layout as powerTimer, with the second byte fixed at 0x01.
    byte[] params = new byte[]{(byte) 0x0e, (byte) 0x01, (byte) (sensor)};
    return packetData(meshAddress, params);
}
    public static CommonData powerTimer(int meshAddress, int open,int timerId) {
        byte[] params = new byte[]{(byte) 0x0e, (byte) open, (byte) (timerId)};
        return packetData(meshAddress, params);
    }
    public static CommonData getTimer(int meshAddress) {
        byte[] params = new byte[]{(byte) 0x10};
        // Query and OTA helpers pass their own command byte to packetData in place of the default
        // 0xE4.
        return packetData(meshAddress, params,(byte)0xE8);
    }
    public static CommonData updateDeviceTime(int meshAddress) {
        Calendar mCalendar = Calendar.getInstance();
        // java.util.Calendar months are zero-based and are sent unchanged. The year is offset from
        // 2000 and the day is shifted to start at 0. For example, 5 March 2024 becomes y = 24, M =
        // 2, d = 4. The last byte is always 0.
        int y=mCalendar.get(Calendar.YEAR) - 2000;
        int M=mCalendar.get(Calendar.MONTH);
        int d=mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        int h=mCalendar.get(Calendar.HOUR_OF_DAY);
        int m=mCalendar.get(Calendar.MINUTE);
        int s=mCalendar.get(Calendar.SECOND);
        //蓝牙设备时间 year month day hour minute second week
        byte[] params = new byte[]{(byte) 0x02, (byte) y, (byte) M, (byte) d, (byte) h, (byte) m, (byte) s, (byte) 0x00};
        return packetData(meshAddress, params);
    }
    //mesh 定时器数据
    public static CommonData setoldTimer(int meshAddress, int index, boolean enable, int hour, int min,int repeat, boolean select,int red, int blue) {
        // The week byte is 1 when repeat is 127 (all seven low bits set), 7 when repeat is 0 and 2
        // otherwise. select then sets bit 7 by adding 128; for example, repeat 127 with select
        // true gives 129 (0x81). enable likewise sets the top bit of index, as long as index is
        // below 128.
        int week=2;
        if (repeat==127){
            week=1;
        }else if (repeat==0){
            week=7;
        }
        if (select){
            week+=128;
        }
        if (enable){
            index+=128;
        }
        Log.e("dataPackages", "setoldTimer: "+index);
        // repeat is also sent raw after the week code, followed by hour, minute, a fixed zero and
        // the last two arguments.
        byte[] params = new byte[]{(byte) 0x03, (byte) (index), (byte) week, (byte) repeat, (byte) hour, (byte) min, (byte) 0x00, (byte)red, (byte) blue};

        return packetData(meshAddress, params);
    }
    public static CommonData setOrUpTimer(int meshAddress, int open,int timerId,int y,int M,int d, int min,int s,int week,int sceneId) {
        // Assembles an 8-bit flag byte as a binary string: a leading 1, three bits chosen by s (0
        // gives 010, 255 gives 000, anything else 001), and four bits chosen by week. For example,
        // s = 0 and week = 1 give 10100001, which is 161 (0xA1).
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("1");
        if (s==0){
            stringBuffer.append("010");
        }else if (s==255){
            stringBuffer.append("000");
        }else {
            stringBuffer.append("001");
        }
        if (week==1){
            stringBuffer.append("0001");
        }else if (week==0){
            stringBuffer.append("0000");
        }else if (week==2){
            stringBuffer.append("0010");
        }
        //1 010 0001
        Log.e("setOrUpTimer", "setOrUpTimer: "+week+"sdsd"+stringBuffer.toString());
        // The string is parsed in base 2 and then converted to a decimal int via the BigInteger's
        // decimal text. The cast to byte keeps the same bit pattern.
        BigInteger bi1 = new BigInteger(stringBuffer.toString(),2);
        int b = Integer.parseInt(bi1.toString());
        byte[] params;
        // When s is 255 the month M fills the sixth byte. In every other case s itself goes there,
        // and M is not sent.
        if (s==255){
            params = new byte[]{(byte) 0x0e, (byte) open, (byte) (timerId), (byte) b, (byte) (y), (byte) (M), (byte) d, (byte) min, (byte) 0,(byte) sceneId};
        }else {
            // repeating timers send the repeat mask in place of the day
            params = new byte[]{(byte) 0x0e, (byte) open, (byte) (timerId), (byte) b, (byte) (y), (byte) s, (byte) d, (byte) min, (byte) 0,(byte) sceneId};
        }

        return packetData(meshAddress, params);
    }
    //mesh 打开定时器数据

    public static CommonData openOrCloseTimer(int meshAddress, int open,int timerId) {
        // Shares opcode 0x03 with setoldTimer but sends only the open flag and the timer id.
        byte[] params = new byte[]{(byte) 0x03, (byte) open, (byte) timerId};
        return packetData(meshAddress, params);
    }

    public static CommonData turnOnOff(int meshAddress, int vid,int open) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        // The sensor commands below all start with 0x11 and the sensor id low byte first;
        // turnOnOff uses 0x12 with the same id layout.
        byte[] params = new byte[]{(byte) 0x12, (byte) a,(byte) b,(byte) open};
        return packetData(meshAddress, params);
    }
    public static CommonData getSensorState(int meshAddress, int vid) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        // A sub-command byte of 0xff, the same value as SENERCONTROL_STATE, follows the id.
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0xff};
        return packetData(meshAddress, params);
    }
    public static CommonData getSensorControl(int number,int meshAddress, int vid,int groune,int scene) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        int c = groune & 0xff;
        int d = (groune >> 8) & 0xff;
        CommonData mCommonData;
        // A scene of -1 means no scene, so only the group's two bytes are sent, giving a 6-byte
        // payload. Any other scene appends its two little-endian bytes for 8 bytes. The
        // caller-supplied number is the sub-command byte.
        if (scene==-1){
            byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) number,(byte) c,(byte) d};
            Log.e("handleSensor", "handleSensor: "+ ArraysUtils.bytesToHexString(params,","));
            mCommonData= packetData(meshAddress, params);
            return mCommonData;
        }else {
            int e = scene & 0xff;
            int f = (scene >> 8) & 0xff;
            byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) number,(byte) c,(byte) d,(byte) e,(byte) f};
            Log.e("handleSensor", "handleSensor: "+ ArraysUtils.bytesToHexString(params,","));
            mCommonData= packetData(meshAddress, params);
            return mCommonData;
        }

    }
    public static CommonData getOnOffSensor(int meshAddress, int vid,int open) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        // Sub-command 0 followed by the open value; getOnOffIndSensor below uses sub-command 1
        // with its own value byte.
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0,(byte) open};
        return packetData(meshAddress, params);
    }
    public static CommonData getOnOffIndSensor(int meshAddress, int vid,int indsetor) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 1,(byte) indsetor};
        return packetData(meshAddress, params);
    }

    public static CommonData getBindSensor(int meshAddress, int vid,int group,int scene) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        int c = group & 0xff;
        int d = scene & 0xff;
        // The address slot is fixed at 0xff 0xff, and only the low bytes of group and scene are
        // sent.
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,
                (byte) 2,(byte) 0xff,(byte) 0xff,(byte) c, (byte) d};
        return packetData(meshAddress, params);
    }

    public static CommonData getBindSensor(int meshAddress, int meshAddr,int vid,int group,int scene) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        int ma = meshAddr & 0xff;
        int mb = (meshAddr >> 8) & 0xff;
        int c = group & 0xff;
        int d = (group >> 8) & 0xff;
        int e = scene & 0xff;
        int f = (scene >> 8) & 0xff;
        // The two-byte address slot carries meshAddr, while group and scene each contribute only
        // their low byte (c and e).
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,
                (byte) 2,(byte) ma,(byte) mb,(byte) c, (byte) e};
        return packetData(meshAddress, params);
    }

    public static CommonData getUpDataTimeSensor(int meshAddress, int vid,int timer) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        // Sub-command 0x03 with a one-byte timer, so values above 255 wrap.
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x03,(byte) timer};
        return packetData(meshAddress, params);
    }

    public static CommonData getSetDelayedTimeSensor(int meshAddress, int vid,int setTime) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        int c = setTime & 0xff;
        int d = (setTime >> 8) & 0xff;
        // Sub-command 0x04 with a two-byte little-endian time, allowing values up to 0xFFFF.
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x04,(byte) c,(byte) d};
        return packetData(meshAddress, params);
    }

    public static CommonData getFunctionSensor(int meshAddress, int vid,int function) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x05,(byte) function};
        return packetData(meshAddress, params);
    }

    public static CommonData getUpOnOrChangeSensor(int meshAddress, int vid,int group,int scene,boolean isState) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        int c = group & 0xff;
        int d = (group >> 8) & 0xff;
        CommonData mCommonData;
        // A scene of -1 sends only the group, as in getSensorControl. Otherwise the scene bytes
        // and an isState byte of 1 or 0 are added, so isState has no effect when scene is -1.
        if (scene==-1){
            byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x06,(byte) c,(byte) d};
            Log.e("handleSensor", "handleSensor: "+ ArraysUtils.bytesToHexString(params,","));
            mCommonData= packetData(meshAddress, params);
            return mCommonData;
        }else {
            int e = scene & 0xff;
            int f = (scene >> 8) & 0xff;
            byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x06,(byte) c,(byte) d,(byte) e,(byte) f,isState?(byte)1:(byte)0};
            Log.e("handleSensor", "handleSensor: "+ ArraysUtils.bytesToHexString(params,","));
            mCommonData= packetData(meshAddress, params);
            return mCommonData;
        }

    }

    public static CommonData getSetLightErrorSensor(int meshAddress, int vid,int lighte) {
        int a = vid & 0xff;
        int b = (vid >> 8) & 0xff;
        byte[] params = new byte[]{(byte) 0x11, (byte) a,(byte) b,(byte) 0x07,(byte) lighte};
        return packetData(meshAddress, params);
    }
    public static CommonData startOta() {
        byte[] params = new byte[]{(byte) 0xFF, (byte) 0xFF};
        // Addressed to 0x00 with command byte 0xC6, unlike the other commands, which target a
        // caller-given address.
        return packetData(0x00, params,(byte)0xC6);
    }



    public List<byte[]> getFirmwareQueue(byte[] firmware) {
        // An instance method because pktFirmware and crc16 are instance methods. Returns null for
        // a null or empty image.
        return pktFirmware(firmware);
    }

    public static CommonData getOldDeviceOfMesh(int meshAddress) {
        byte[] params = new byte[]{(byte) 0x0A};
        return packetData(meshAddress, params,(byte)0xDA);
    }

    public static CommonData getDeviceOfMesh(int meshAddress) {
        byte[] params = new byte[]{(byte) 0xFF, (byte) 0xFF};
        return packetData(meshAddress, params,(byte)0xE0);
    }

    public static CommonData getDeviceOfGroup(int groupId) {
        byte[] params = new byte[]{(byte) 0x10, (byte) 0x01};
        // The group id is passed where other calls pass a device address.
        return packetData(groupId, params,(byte)0xE0);
    }

    public static CommonData getDeviceOfScene(int sceneId,int sensor) {
        byte[] params = new byte[]{(byte) 0x10, (byte) (sensor)};
        // The scene id is used as the address, with command byte 0xC0 and the sensor as the second
        // parameter byte.
        return packetData(sceneId, params,(byte)0xC0);
    }



    /**
     * Pairs a framed but unencrypted command with the sequence number captured when it was built,
     * so encryption can happen later without depending on the singleton's current sequence.
     */
    public static class CommonData {
        byte[] unencryptData;
        int seq;

        CommonData(byte[] unencryptData, int seq) {
            this.unencryptData = unencryptData;
            this.seq = seq;
        }

        /**
         * When isEncrypted is true the stored frame is encrypted with the stored seq. If
         * encryption throws, the unencrypted bytes are returned instead, so callers cannot tell
         * from the result whether encryption happened.
         */
        public byte[] getData(boolean isEncrypted) {
            byte[] data;
            if (isEncrypted) {
                try {
                    data = MeshAgreement.getInstance().encryptData(unencryptData, seq);
                } catch (Exception e) {
                    data = unencryptData;
                }
            } else {
                data = unencryptData;
            }
            return data;
        }
    }

    public static CommonData packetData(int meshAddress, byte[] params) {
        // Frames the parameters with the default command byte 0xE4. The sequence is read right
        // after framing and bound to this frame, so calls from several places must not interleave
        // between the two singleton calls.
        byte[] data = MeshAgreement.getInstance().dataPackages(meshAddress, params,(byte)0xE4);

        return new CommonData(data, MeshAgreement.getInstance().getSeq());
    }

    public static CommonData packetData(int meshAddress, byte[] params,byte cmd) {
        byte[] data = MeshAgreement.getInstance().dataPackages(meshAddress, params,cmd);
        return new CommonData(data, MeshAgreement.getInstance().getSeq());
    }

    /**
     * Each data packet is 20 bytes: a two-byte little-endian packet index, 16 firmware bytes, then
     * a two-byte CRC over the first 18. For example, a 40-byte image gives packets 0 and 1 full,
     * packet 2 holding the last 8 bytes followed by 0xFF filler, and then an end packet.
     */
    private List<byte[]> pktFirmware(byte[] firmwareData) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (firmwareData == null || firmwareData.length == 0) {
            Log.e("打包前的验证", "------------------------固件未选取------------------------------------");
            return null;
        }
        List<byte[]> pktList = new ArrayList<>();

        int packet_size = 16;
        int packet_total = firmwareData.length / packet_size;
        int packet_left = firmwareData.length % packet_size;
        int packet_num;

        byte[] allpktead;
        int code;

        pktList.clear();

        for (packet_num = 0; packet_num < packet_total; packet_num++) {
            allpktead = new byte[20];
            // A full packet fills bytes 2 to 17 completely, so no padding is needed and the zeroed
            // CRC slot is overwritten below.
            System.arraycopy(firmwareData, packet_num * packet_size, allpktead, 2, packet_size);
            // The index wraps after 65535 packets because only two bytes are stored.
            code = packet_num & 0xff;
            int a = (packet_num >> 8) & 0xff;

            allpktead[0] = (byte) code;
            allpktead[1] = (byte) a;

            // The CRC is computed after the index is written, so it covers both the index and the
            // data.
            int CRC16_code = crc16(allpktead);
            int b = CRC16_code & 0xff;
            int c = (CRC16_code >> 8) & 0xff;

            allpktead[18] = (byte) b;
            allpktead[19] = (byte) c;

            pktList.add(allpktead);
        }

        if (packet_left > 0) {
            // The whole buffer is pre-filled with 0xFF so the unused data bytes after the
            // remainder are 0xFF rather than 0, and the CRC is computed over that filler.
            allpktead = new byte[20];
            for (int i = 0; i < 20; i++)
                allpktead[i] = (byte) 0xFF;
            System.arraycopy(firmwareData, packet_num * packet_size, allpktead, 2, packet_left);
            // packet_num equals packet_total after the loop, so the partial packet gets the next
            // index in sequence.
            code = packet_num & 0xFF;
            int a = (packet_num >> 8) & 0xFF;

            allpktead[0] = (byte) code;
            allpktead[1] = (byte) a;

            int CRC16_code = crc16(allpktead);
            int b = CRC16_code & 0xff;
            int c = (CRC16_code >> 8) & 0xff;

            allpktead[18] = (byte) b;
            allpktead[19] = (byte) c;

            pktList.add(allpktead);
        }

        // end packet carries the number of data packets
        int a = pktList.size() & 0xff;
        int b = (pktList.size() >> 8) & 0xff;
        // The end packet is 4 bytes: the data-packet count low byte first, then the CRC of those
        // two bytes. The 0xFF fill is overwritten by the count in bytes 0 and 1, and crc16 ignores
        // bytes 2 and 3. For the 40-byte example the count is 3, giving 03 00 followed by the CRC.
        byte allpkthead[] = new byte[4];
        for (int i = 0; i < allpkthead.length; i++) {
            allpkthead[i] = (byte) 0xFF;
        }
        allpkthead[0] = (byte) a;
        allpkthead[1] = (byte) b;

        code = crc16(allpkthead);
        int c = code & 0xff;
        int d = (code >> 8) & 0xff;

        byte[] endPkt = new byte[]{(byte) a, (byte) b, (byte) c, (byte) d};
        pktList.add(endPkt);

        Log.e("打包", "------------------------------------打包完成-----------------------------------");

        return pktList;
    }

    /**
     * A reflected CRC-16 with polynomial 0xA001, starting value 0xFFFF and no final XOR, the same
     * parameters as CRC-16/MODBUS. It skips the last two bytes of the array because that is where
     * the result is stored.
     */
    private int crc16(byte[] bytes) {
        Log.e("crc16", "packet len" + bytes.length);
        int len = bytes.length - 2;
        int crc = 0xffff;
        // The table picks 0 or 0xA001 from the low bit of crc XOR the current data bit, which
        // replaces the usual if/else of the bitwise algorithm.
        short[] ccitt = new short[]{0x0000, (short) 0xA001};
        for (int j = 0; j < len; j++) {
            // A negative byte is sign-extended here. That does not matter, because only the low
            // bit is read on each of the eight right shifts, and those bits are exactly the
            // original byte's bits.
            int ds = bytes[j];
            for (int i = 0; i < 8; i++) {
                crc = ((crc >> 1) ^ ccitt[((crc ^ ds) & 0x01)]) & 0xFFFF;
                ds = ds >> 1;
            }
        }

        return crc;
    }

    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // Returns a new array with byte_1 followed by byte_2; a null argument throws
        // NullPointerException when its length is read.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }
}
