package stubserver;

import java.util.List;
import java.util.Map;

/**
 * A group of endpoints. Each group registers its handlers under their lower-case paths and
 * shares the state, the seed and these few helpers.
 */
abstract class Routes {

    /** One endpoint: computes its answer from the request and the state. */
    interface Route {
        Reply handle(Req req) throws Exception;
    }

    static final String LOGIN_FIRST = "请先登录";

    final State state;
    final Seed seed;

    Routes(State state, Seed seed) {
        this.state = state;
        this.seed = seed;
    }

    abstract void register(Map<String, Route> routes);

    /** The caller (user_id), or null for a guest or an unknown id. */
    State.User user(Req req) {
        return state.users.get(req.p("user_id"));
    }

    /** One page of rows: 100 with the rows, or 101 with [] when the page is empty. */
    static Reply page(Req req, List<?> rows) {
        List<?> page = req.page(rows);
        return page.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", page);
    }

    static boolean isPhone(String text) {
        return text.matches("1\\d{10}");
    }
}
