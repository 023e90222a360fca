package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's paths. Each route class registers its own (StartRoutes.routes, CatalogueRoutes.routes …):
 * register("GET", "ylf/trade/pay/{sn}/{type}", handler). A pattern is the path after the base URL;
 * {name} matches one segment and is read back with Request.path(name).
 */
public class Router {

    /** Answers one request from the request and the state. */
    public interface Handler {
        Reply handle(Request request, State state) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void register(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), pattern, handler));
    }

    /**
     * The handler for the method and path, with the path's {name} values put in pathParams;
     * null when none matches.
     */
    Handler find(String method, String path, Map<String, String> pathParams) {
        String[] segments = split(path);
        for (Route route : routes) {
            if (!route.method.equals(method) || route.segments.length != segments.length) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String s = route.segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    values.put(s.substring(1, s.length() - 1), segments[i]);
                } else {
                    match = s.equals(segments[i]);
                }
            }
            if (match) {
                pathParams.putAll(values);
                return route.handler;
            }
        }
        return null;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
