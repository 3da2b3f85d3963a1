// Remplaçant (stand-in) du serveur du jeu, qu'on ne peut pas avoir ici.
// Lancement : java stubs/ServeurJeu.java <port> <fichier des événements>
// Répond à /ext/eye.php avec le fichier XML des événements, relu à chaque requête,
// et affiche la requête reçue (v, u, p, t, q). Le programme l'atteint par le proxy de la JVM :
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServeurJeu
{
    public static void main(String[] args) throws Exception
    {
        Path evenements = Path.of(args[1]);
        HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        serveur.createContext("/ext/eye.php", echange -> {
            System.out.println(echange.getRequestURI().getRawQuery());
            byte[] reponse = Files.readAllBytes(evenements);
            echange.getResponseHeaders().set("Content-Type", "text/xml");
            echange.sendResponseHeaders(200, reponse.length);
            try (OutputStream sortie = echange.getResponseBody())
            {
                sortie.write(reponse);
            }
        });
        serveur.start();
        System.out.println("Serveur du jeu (remplaçant) sur le port " + args[0]);
    }
}
