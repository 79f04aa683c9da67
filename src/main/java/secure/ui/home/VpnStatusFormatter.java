/*
 * Turns VPN state names into readable status text and assembles a client configuration text from a
 * server model's parts.
 */
package secure.ui.home;

import secure.model.VpnServiceModel;

public class VpnStatusFormatter {

    public static String toStatusText(String state) {
        String stateText;
        // state must be non-null, because a switch on a null String throws NullPointerException;
        // any name not listed is returned unchanged, so "PAUSED" would display as PAUSED.
        switch (state) {
            case "CONNECTING":
                stateText = "Connecting";
                break;
            case "WAIT":
                stateText = "Waiting for server reply";
                break;
            case "AUTH":
                stateText = "Authenticating";
                break;
            case "GET_CONFIG":
                stateText = "Getting client configuration";
                break;
            case "ASSIGN_IP":
                stateText = "Assigning IP addresses";
                break;
            case "ADD_ROUTES":
                stateText = "Adding routes";
                break;
            case "CONNECTED":
                stateText = "Connected";
                break;
            case "DISCONNECTED":
                stateText = "Disconnect";
                break;
            case "RECONNECTING":
                stateText = "Reconnecting";
                break;
            case "EXITING":
                stateText = "Exiting";
                break;
            case "RESOLVE":
                stateText = "Resolving host names";
                break;
            case "TCP_CONNECT":
                stateText = "Connecting (TCP)";
                break;
            default:
                stateText = state;
        }

        return stateText;
    }

    public static String buildConfigText(VpnServiceModel vpnServiceModel) {
        StringBuilder sb = new StringBuilder();
        // conf is appended with no separator, so the <ca> line directly follows its last
        // character.
        sb.append(vpnServiceModel.getConf());

        // Each closing tag follows its value directly, so only the value's own trailing newline
        // puts the tag on a line of its own.
        sb.append("<ca>\n");
        sb.append(vpnServiceModel.getCa());
        sb.append("</ca>\n");

        sb.append("<cert>\n");
        sb.append(vpnServiceModel.getCert());
        sb.append("</cert>\n");

        sb.append("<key>\n");
        sb.append(vpnServiceModel.getKey());
        sb.append("</key>\n");

        // The tls-auth block is optional: a null or whitespace-only value adds nothing.
        if (vpnServiceModel.getTls() != null && !vpnServiceModel.getTls().trim().equals("")) {
            sb.append("<tls-auth>\n");
            sb.append(vpnServiceModel.getTls());
            sb.append("</tls-auth>\n");
        }

        return sb.toString();
    }

}
