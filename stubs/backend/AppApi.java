// Part of the API stand-in (see ApiServer): opening an app (its visit rules), authorising, collecting and rating apps.
package backend;

class AppApi {
    static void register(ApiServer s) {
        State st = s.state;
    }
}
