package secure.model;

/**
 * What the IP lookup answers about this device's address.
 */
public class InformationModel {
    /**
     * Neither field has a getter or setter in this class.
     */
    private String ip;
    private String country;
}
