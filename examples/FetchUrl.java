import com.zenvatra.saib.core.network.NetworkClient;

/**
 * Fetches the URL given on the command line with NetworkClient and prints the body.
 * Usage: FetchUrl <url> [clientType]   (clientType: MZTIPM, MIPTPM, MBKDPM, MISSPM, MICAPM or none)
 */
public class FetchUrl {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: FetchUrl <url> [clientType]");
            System.exit(2);
        }
        NetworkClient client = NetworkClient.create(true, args.length > 1 ? args[1] : "");
        System.out.println(client.getText(args[0], "", "", "Accept:*/*"));
    }
}
