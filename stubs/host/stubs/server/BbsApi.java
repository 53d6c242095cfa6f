package stubs.server;

/**
 * Community: boards, topics, replies, follows and likes.
 */
class BbsApi {

    static void register(ApiServer s) {
    }
}
