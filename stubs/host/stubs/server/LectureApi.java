package stubs.server;

/**
 * Lectures: lists, detail, sign-up, the live class room and replays.
 */
class LectureApi {

    static void register(ApiServer s) {
    }
}
