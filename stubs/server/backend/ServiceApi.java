// Replacement back end: paths of one area of the app (see Backend).
package backend;

class ServiceApi {
    private final Backend backend;
    private final Store store;

    ServiceApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
    }
}
