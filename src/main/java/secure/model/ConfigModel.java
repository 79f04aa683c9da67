package secure.model;

import java.util.List;

/**
 * One server config: the credentials shared by its services and the services themselves.
 */
public class ConfigModel {
    private String ca;
    private String cert;
    private String key;
    private String tls;
    /**
     * Stays null when the config carries no services, so check it before iterating.
     */
    private List<VpnServiceModel> services;

    public String getCa() {
        return ca;
    }

    public String getCert() {
        return cert;
    }

    public String getKey() {
        return key;
    }

    public String getTls() {
        return tls;
    }

    public List<VpnServiceModel> getServices() {
        return services;
    }
}
