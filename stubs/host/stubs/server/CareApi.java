package stubs.server;

/**
 * Care: appointments, consultations, notices and messages.
 */
class CareApi {

    static void register(ApiServer s) {
    }
}
