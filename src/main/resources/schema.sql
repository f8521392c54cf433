-- Tables of the shipped sqlmaps (MariaDB).

-- BasicSequenceDAOImpl: one row per sequence name; next_value is the first id not yet taken.
CREATE TABLE IF NOT EXISTS sys_sequence (
	table_id VARCHAR(64) NOT NULL PRIMARY KEY,
	next_value BIGINT NOT NULL,
	step INT NOT NULL
);

-- AsyncLogger's LogsAPI rows: one per minute, app key, API name and status.
CREATE TABLE IF NOT EXISTS logs_api (
	log_time DATETIME NOT NULL,
	appkey VARCHAR(64) NOT NULL,
	api_name VARCHAR(128) NOT NULL,
	status VARCHAR(64) NOT NULL,
	call_count BIGINT NOT NULL,
	average_cost BIGINT,
	PRIMARY KEY (log_time, appkey, api_name, status)
);
