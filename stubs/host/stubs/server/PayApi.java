package stubs.server;

/**
 * Pay: accounts, ledger, recharge, giving ubit (the /al/... and /pay/... paths of PayUrlManager).
 */
class PayApi {

    static void register(ApiServer s) {
    }
}
