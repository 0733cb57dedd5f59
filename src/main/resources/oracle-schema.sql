-- Tables of the ORACLE pool, in plain Oracle DDL. Statements end with a semicolon.

CREATE TABLE sys_services (
	service_id NUMBER(10) PRIMARY KEY,
	code VARCHAR2(100) NOT NULL
);

CREATE TABLE sys_configurations (
	service_id NUMBER(10) NOT NULL,
	code VARCHAR2(100) NOT NULL,
	value VARCHAR2(4000),
	PRIMARY KEY (service_id, code)
);
