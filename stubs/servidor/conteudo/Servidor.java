// Stand-in for the app's three content servers, which can't be had here: www.noticias-esporte.example
// and www.tabelaesportiva.example over http on port 80, www.placarweb.example over https on port 443
// (stubs/hosts points the names at this machine; the key comes from -Djavax.net.ssl.keyStore). It
// answers in the tags that the screens parse, computed from the files in stubs/servidor/dados; users
// and new comments are kept in memory.
package conteudo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import javax.net.ssl.SSLContext;

public class Servidor {

    static final int PAGINA = 5;
    static final String DADOS = "stubs/servidor/dados/";

    interface Resposta {
        String gerar(Map<String, String> p) throws Exception;
    }

    static HttpServer http;
    static HttpsServer https;
    /** time -> e-mail -> nome */
    static final Map<String, Map<String, String>> usuarios = new HashMap<>();
    /** {time, autor, data, texto}; the id is the position plus one */
    static final List<String[]> comentarios = new ArrayList<>();

    public static synchronized void iniciar() throws Exception {
        if (http != null) {
            return;
        }
        if (comentarios.isEmpty()) {
            comentarios.addAll(ler("comentarios.txt"));
        }
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        contexto(http, "ListaNoticias", Servidor::listaNoticias);
        contexto(http, "DetalhaNoticia", Servidor::detalhaNoticia);
        contexto(http, "ListaJogos", Servidor::listaJogos);
        contexto(http, "DetalhaClassificacao", Servidor::classificacao);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        contexto(https, "CadastroUsuario", Servidor::cadastro);
        contexto(https, "PublicaComentario", Servidor::publicaComentario);
        contexto(https, "ListaComentarios", Servidor::listaComentarios);
        http.start();
        https.start();
    }

    public static synchronized void parar() {
        http.stop(0);
        https.stop(0);
        http = null;
    }

    static void contexto(HttpServer servidor, String nome, Resposta resposta) {
        servidor.createContext("/Conteudo/" + nome, troca -> {
            int status = 200;
            byte[] corpo;
            try {
                Map<String, String> p = parametros(troca.getRequestURI().getRawQuery(), "UTF-8");
                String tipo = troca.getRequestHeaders().getFirst("Content-Type");
                String charset = tipo != null && tipo.contains("charset=") ? tipo.substring(tipo.indexOf("charset=") + 8) : "ISO-8859-1";
                p.putAll(parametros(new String(troca.getRequestBody().readAllBytes(), charset), charset));
                corpo = resposta.gerar(p).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                corpo = new byte[0];
            }
            responder(troca, status, corpo);
        });
    }

    static void responder(HttpExchange troca, int status, byte[] corpo) throws java.io.IOException {
        troca.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    static Map<String, String> parametros(String texto, String charset) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (texto != null) {
            for (String par : texto.split("&")) {
                String[] nv = par.split("=", 2);
                if (!nv[0].isEmpty()) {
                    p.put(URLDecoder.decode(nv[0], charset), nv.length > 1 ? URLDecoder.decode(nv[1], charset) : "");
                }
            }
        }
        return p;
    }

    static List<String[]> ler(String arquivo) throws Exception {
        List<String[]> linhas = new ArrayList<>();
        for (String linha : Files.readAllLines(Paths.get(DADOS + arquivo), StandardCharsets.UTF_8)) {
            if (!linha.isBlank()) {
                linhas.add(linha.split("\\|"));
            }
        }
        return linhas;
    }

    static String tag(String nome, Object valor) {
        return "<" + nome + ">" + valor + "</" + nome + ">";
    }

    /** The team's alias: its name without accents, spaces or capitals ("São Paulo" is "saopaulo"). */
    static String alias(String nome) {
        return Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^A-Za-z]", "").toLowerCase();
    }

    /** Line: time|fonte|nome da fonte|data|titulo|url|texto; the id is the line number, newest last. */
    static String listaNoticias(Map<String, String> p) throws Exception {
        List<String> fontes = Arrays.asList(p.get("fontes").split(";"));
        return pagina("noticias", ler("noticias.txt"), p, c -> c[0].equals(p.get("time")) && fontes.contains(c[1]),
                (id, c) -> "<noticia>" + tag("id", id) + tag("data", c[3]) + tag("fonte", c[2]) + tag("titulo", c[4]) + "</noticia>\n");
    }

    /** The items that pass, newest (highest id) first, PAGINA at a time, older than the id in paginacao. */
    static String pagina(String raiz, List<String[]> itens, Map<String, String> p, Predicate<String[]> filtro,
            BiFunction<Integer, String[], String> item) {
        int antesDe = p.containsKey("paginacao") ? Integer.parseInt(p.get("paginacao")) : Integer.MAX_VALUE;
        StringBuilder sb = new StringBuilder("<" + raiz + ">\n");
        int n = 0;
        for (int id = Math.min(antesDe - 1, itens.size()); id >= 1 && n < PAGINA; id--) {
            if (filtro.test(itens.get(id - 1))) {
                sb.append(item.apply(id, itens.get(id - 1)));
                n++;
            }
        }
        return sb.append("</" + raiz + ">\n").toString();
    }

    static String detalhaNoticia(Map<String, String> p) throws Exception {
        String[] c = ler("noticias.txt").get(Integer.parseInt(p.get("id")) - 1);
        return "<noticia>" + tag("titulo", c[4]) + tag("fonte", c[2]) + tag("texto", c[6]) + tag("url", c[5]) + "</noticia>\n";
    }

    /** Line: campeonato|descricao|data|mandante|gols|gols|visitante; the id is the line number. */
    static String listaJogos(Map<String, String> p) throws Exception {
        List<String[]> jogos = ler("resultados.txt");
        StringBuilder sb = new StringBuilder("<jogos>\n");
        for (int i = 0; i < jogos.size(); i++) {
            String[] j = jogos.get(i);
            if (alias(j[3]).equals(p.get("time")) || alias(j[6]).equals(p.get("time"))) {
                sb.append("<jogo>").append(tag("id", i + 1)).append(tag("descricao", j[1])).append(tag("data", j[2]))
                        .append(tag("times", j[3] + " x " + j[6])).append(tag("placar", j[4] + " x " + j[5])).append("</jogo>\n");
            }
        }
        return sb.append("</jogos>\n").toString();
    }

    /** 3 points a win, 1 a draw; ordered by points, then wins, then goal difference. */
    static String classificacao(Map<String, String> p) throws Exception {
        Map<String, int[]> times = new LinkedHashMap<>(); // pontos, jogos, vitorias, saldoGols
        for (String[] j : ler("resultados.txt")) {
            if (j[0].equals(p.get("campeonato"))) {
                int gols = Integer.parseInt(j[4]) - Integer.parseInt(j[5]);
                somar(times.computeIfAbsent(j[3], t -> new int[4]), gols);
                somar(times.computeIfAbsent(j[6], t -> new int[4]), -gols);
            }
        }
        List<Map.Entry<String, int[]>> tabela = new ArrayList<>(times.entrySet());
        tabela.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
                : a.getValue()[2] != b.getValue()[2] ? b.getValue()[2] - a.getValue()[2]
                : b.getValue()[3] - a.getValue()[3]);
        StringBuilder sb = new StringBuilder("<classificacao>\n");
        for (int i = 0; i < tabela.size(); i++) {
            int[] t = tabela.get(i).getValue();
            sb.append("<time>").append(tag("posicao", i + 1)).append(tag("nome", tabela.get(i).getKey())).append(tag("pontos", t[0]))
                    .append(tag("jogos", t[1])).append(tag("vitorias", t[2])).append(tag("saldoGols", t[3])).append("</time>\n");
        }
        return sb.append("</classificacao>\n").toString();
    }

    static void somar(int[] time, int saldo) {
        time[0] += saldo > 0 ? 3 : saldo == 0 ? 1 : 0;
        time[1]++;
        time[2] += saldo > 0 ? 1 : 0;
        time[3] += saldo;
    }

    static String resultado(String valor) {
        return tag("resultado", valor) + "\n";
    }

    static synchronized String cadastro(Map<String, String> p) {
        Map<String, String> doTime = usuarios.computeIfAbsent(p.get("time"), t -> new HashMap<>());
        if (doTime.containsKey(p.get("email"))) {
            return resultado("O e-mail " + p.get("email") + " já está cadastrado.");
        }
        doTime.put(p.get("email"), p.get("nome"));
        return resultado("ok");
    }

    static synchronized String publicaComentario(Map<String, String> p) {
        String autor = usuarios.getOrDefault(p.get("time"), new HashMap<>()).get(p.get("email"));
        if (autor == null) {
            return resultado("cadastro");
        }
        String data = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        comentarios.add(new String[] { p.get("time"), autor, data, p.get("texto") });
        return resultado("ok");
    }

    static synchronized String listaComentarios(Map<String, String> p) {
        return pagina("comentarios", comentarios, p, c -> c[0].equals(p.get("time")),
                (id, c) -> "<comentario>" + tag("id", id) + tag("autor", c[1]) + tag("texto", c[3]) + tag("data", c[2]) + "</comentario>\n");
    }
}
