// Replacement back end: paths of one area of the app (see Backend).
package backend;

class LpgApi {
    private final Backend backend;
    private final Store store;

    LpgApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
    }
}
