package app.storage;

import com.google.android.gms.common.config.GservicesValue;

/**
 * The settings {@link ServiceBinder} reads when connection logging is on: comma separated lists
 * of calling processes, calling services, target processes and target services whose connections
 * are not logged, and how long (ms) a logged connection is kept.
 */
final class CachedFlagKeys {

	static final GservicesValue<String> FIRST_LIST =
			GservicesValue.value("gms:common:stats:connections:ignored_calling_processes", "");
	static final GservicesValue<String> SECOND_LIST =
			GservicesValue.value("gms:common:stats:connections:ignored_calling_services", "");
	static final GservicesValue<String> THIRD_LIST =
			GservicesValue.value("gms:common:stats:connections:ignored_target_processes", "");
	static final GservicesValue<String> FOURTH_LIST =
			GservicesValue.value("gms:common:stats:connections:ignored_target_services", "");
	static final GservicesValue<Long> DURATION =
			GservicesValue.value("gms:common:stats:connections:time_out_duration", Long.valueOf(600000L));

	private CachedFlagKeys() {
	}
}
