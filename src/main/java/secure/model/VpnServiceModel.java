/*
 * Describes one server: its display name, country code, config text and tier, the credentials and
 * address to connect with, and the probe results flag, ping and availability. Name, code, conf and
 * type have only getters, so they come from the parsed server list. The remaining fields have
 * setters, so they can be filled in after parsing. Every field is a String, int or boolean, so
 * Java serialization of the whole object needs no further work.
 */
package secure.model;

import java.io.Serializable;

/**
 * One server; serializable since it is handed between screens as the "data" extra.
 */
public class VpnServiceModel implements Serializable {
    /**
     * HomeActivity shows this as the chosen server's label.
     */
    private String name;
    private String code;
    private String conf;
    /**
     * 0 free, 10 VIP, 20 SVIP.
     */
    private int type;
    private String ca;
    private String cert;
    private String key;
    private String tls;
    private String ip;
    /**
     * Kept as a String, unlike ping and flag.
     */
    private String port;
    /**
     * HomeActivity does not rely on this stored value after reading a saved pick back; it looks
     * the flag up again from the code.
     */
    private int flag;
    private int ping;
    private boolean available;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getConf() {
        return conf;
    }

    public int getType() {
        return type;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTls() {
        return tls;
    }

    public void setTls(String tls) {
        this.tls = tls;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
