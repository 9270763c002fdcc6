/*
 * Contract for a component that receives URLs and can be stopped.
 */
package app.analytics;

public interface Worker {

    void handle(String url);

    void stop();
}
