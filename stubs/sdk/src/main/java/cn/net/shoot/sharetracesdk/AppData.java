// Stand-in for ShareTrace SDK (cn.net.shoot.sharetracesdk): the install data (channel and
// parameters) an install came with. The stand-in never has any, so none is ever handed out.
package cn.net.shoot.sharetracesdk;

public class AppData {

    private final String channel;
    private final String paramsData;

    public AppData(String channel, String paramsData) {
        this.channel = channel;
        this.paramsData = paramsData;
    }

    public String getChannel() {
        return channel;
    }

    public String getParamsData() {
        return paramsData;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', paramsData='" + paramsData + "'}";
    }
}
