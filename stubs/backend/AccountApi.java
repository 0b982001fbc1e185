// Part of the API stand-in (see ApiServer): accounts: logins, registration, verification codes, passwords, phone changes, logout and account deletion.
package backend;

class AccountApi {
    static void register(ApiServer s) {
        State st = s.state;
    }
}
