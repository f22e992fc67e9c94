package app.callback;

public interface FiveArgListener {
    /**
     * Looks up the road plan for roadInfo; the result carries requestCode. address and unused are
     * not sent.
     */
    void queryRoadPlan(String address, String roadInfo, String unused, int requestCode, String requestTag);
}
