package it.codegen.push.es;

import it.codegen.CGError;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One connection to an Elasticsearch store, over its HTTP API. Each call takes the index, then
 * the type and, where one is needed, the document id.
 */
public class ESConnection implements it.codegen.nosql.NoSQLConnection<HttpClient>
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final String url;
    private HttpClient client;

    public ESConnection(String url)
    {
        this.url = url;
    }

    @Override
    public void connect()
    {
        client = HttpClient.newHttpClient();
    }

    @Override
    public HttpClient getTransportClient()
    {
        return client;
    }

    @Override
    public CGError createIndex(String dbIndex, Object... args)
    {
        return send("PUT", "/" + dbIndex, null);
    }

    /**
     * args: index, type and an optional id; without an id the store gives the document one.
     */
    @Override
    public CGError insert(Map<String, Object> values, Object... args)
    {
        return args.length > 2 ? send("PUT", path(args), values) : send("POST", path(args), values);
    }

    /**
     * args: index and an optional type. The answer's data is the store's search answer.
     */
    @Override
    public CGError<Map> search(Object... args)
    {
        return send("GET", path(args) + "/_search", null);
    }

    /**
     * args: index, type and id; the given fields are merged into the document.
     */
    @Override
    public CGError update(Map<String, Object> values, Object... args)
    {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("doc", values);
        return send("POST", path(args) + "/_update", body);
    }

    /**
     * args: index, type and id.
     */
    @Override
    public CGError delete(Object... args)
    {
        return send("DELETE", path(args), null);
    }

    @Override
    public void disconnect()
    {
        client = null;
    }

    private static String path(Object... args)
    {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args)
        {
            sb.append('/').append(URLEncoder.encode(String.valueOf(arg), StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

    /**
     * SUCCESS with the answer as a map, or ERROR with the reason.
     */
    @SuppressWarnings("unchecked")
    private CGError<Map> send(String method, String path, Map<String, Object> body)
    {
        try
        {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).header("Content-Type", "application/json");
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)));
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 != 2)
            {
                return new CGError<Map>(CGError.ERROR, method + " " + path + " : " + response.statusCode() + " " + response.body());
            }
            return new CGError<Map>(CGError.SUCCESS, "", MAPPER.readValue(response.body(), Map.class));
        }
        catch (Exception e)
        {
            return new CGError<Map>(CGError.ERROR, method + " " + path + " : " + e);
        }
    }
}
