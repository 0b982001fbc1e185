// Part of the API stand-in (see ApiServer): companies (legal persons) and their clerks.
package backend;

class OrgApi {
    static void register(ApiServer s) {
        State st = s.state;
    }
}
