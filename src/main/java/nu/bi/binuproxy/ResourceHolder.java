package nu.bi.binuproxy;

// Resource ids of the app, set by its start from its R.
public final class ResourceHolder {
    public static final class StringIds {
        public static int net_error_t;
        public static int restricted_error_t;
    }
}
