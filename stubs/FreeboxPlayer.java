// Stand-in for the player box, a device, on 127.0.0.1:80. Run: java stubs/FreeboxPlayer.java CODE
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class FreeboxPlayer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/pub/remote_control", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            boolean known = query.contains("&code=" + args[0] + "&");
            System.out.println((known ? exchange.getRequestHeaders().getFirst("Host") : "refused")
                    + " key=" + query.split("&key=")[1].split("&")[0] + " long=" + query.contains("&long=true&"));
            exchange.sendResponseHeaders(known ? 200 : 403, -1);
            exchange.close();
        });
        server.start();
        System.out.println("ready");
    }
}
