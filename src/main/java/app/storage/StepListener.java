/*
 * Callback through which a step reports that it finished or failed.
 */
package app.storage;

interface StepListener {

    void onStepDone();

    void onStepFailed(boolean aborted);
}
