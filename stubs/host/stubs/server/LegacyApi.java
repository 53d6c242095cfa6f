package stubs.server;

/**
 * Older screens: studio list and applying, studio detail, join and members, join requests.
 */
class LegacyApi {

    static void register(ApiServer s) {
    }
}
