// Part of the API stand-in (see ApiServer): the policy library, company mode and work mode (staff home, to-dos).
package backend;

class WorkApi {
    static void register(ApiServer s) {
        State st = s.state;
    }
}
