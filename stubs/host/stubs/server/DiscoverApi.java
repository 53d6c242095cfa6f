package stubs.server;

/**
 * Discover: home page, search, studios, doctors, favourites and likes, feedback, app links and update.
 */
class DiscoverApi {

    static void register(ApiServer s) {
    }
}
