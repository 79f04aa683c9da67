/*
 * Turns server config groups into a flat list of VPN services. Each group's credentials are copied
 * onto its services, each service is marked available and given a flag, and the address and port
 * are pulled out of its conf text. A separate lookup maps country codes to flag drawables.
 */
package secure.billing;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import secure.model.ConfigModel;
import secure.model.VpnServiceModel;

public class ServerListParser {

    /**
     * Unknown codes map to 0. A null code throws NullPointerException, because a switch on a
     * String dereferences it.
     */
    public static int getFlagResource(String countryCode) {
        switch (countryCode) {
            case "US":
                return R.drawable.flag_us;
            case "SG":
                return R.drawable.flag_sg;
            case "UK":
                return R.drawable.flag_uk;
            case "LT":
                return R.drawable.flag_lt;
            case "DE":
                return R.drawable.flag_de;
            case "CA":
                return R.drawable.flag_ca;
            case "BR":
                return R.drawable.flag_br;
            case "NL":
                return R.drawable.flag_nl;
            case "CN":
                return R.drawable.flag_cn;
            case "FR":
                return R.drawable.flag_fr;
            case "JP":
                return R.drawable.flag_jp;
            case "AU":
                return R.drawable.flag_au;
            case "IN":
                return R.drawable.flag_in;
            case "GB":
                return R.drawable.flag_gb;
            case "KR":
                return R.drawable.flag_kr;
            default:
                return 0;
        }
    }

    /**
     * A null list gives an empty result. The service objects are changed in place and the same
     * instances are added to the result, so the configs passed in reflect the changes.
     */
    public static List<VpnServiceModel> parseServices(List<ConfigModel> configs) {
        List<VpnServiceModel> result = new ArrayList<>();
        if (configs == null) {
            return result;
        }
        for (ConfigModel config : configs) {
            for (VpnServiceModel service : config.getServices()) {
                service.setCa(config.getCa());
                service.setCert(config.getCert());
                service.setKey(config.getKey());
                service.setTls(config.getTls());
                service.setAvailable(true);
                service.setFlag(getFlagResource(service.getCode()));
                String confStr = service.getConf();
                // Each octet alternative accepts 0 to 255, and find() takes the first dotted quad
                // in the text.
                Pattern ipPattern = Pattern.compile("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
                Matcher matcher = ipPattern.matcher(confStr);
                // The port is the text after the address, up to "resolv-retry"; a conf with no
                // address leaves both unset.
                if (matcher.find()) {
                    service.setIp(matcher.group());
                    String port = confStr.substring(matcher.end()).split("resolv-retry")[0].trim();
                    service.setPort(port);
                }
                result.add(service);
            }
        }
        return result;
    }
}
