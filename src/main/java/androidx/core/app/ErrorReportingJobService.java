package androidx.core.app;

public abstract class ErrorReportingJobService extends JobIntentService {

	public abstract void reportError(Exception e);

	// Reports a failure while taking the next work item instead of crashing
	@Override
	GenericWorkItem dequeueWork() {
		try {
			return super.dequeueWork();
		} catch (Exception e) {
			reportError(e);
			// Returning null tells the caller no work remains, so processing stops.
			return null;
		}
	}
}
