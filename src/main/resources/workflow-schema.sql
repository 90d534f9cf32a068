-- Tables of the workflow SDK, for MariaDB/MySQL. Safe to run again: it only creates what is missing.

CREATE TABLE IF NOT EXISTS t_wf_kind (
  kind_id VARCHAR(64) NOT NULL PRIMARY KEY,
  kind_name VARCHAR(255),
  kind_desc VARCHAR(1000),
  parent_kind_id VARCHAR(64),
  order_no INT NOT NULL DEFAULT 0,
  update_date DATETIME(3),
  create_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_template (
  template_id VARCHAR(64) NOT NULL PRIMARY KEY,
  wf_id VARCHAR(64),
  template_name VARCHAR(255),
  kind_id VARCHAR(64),
  graph_id VARCHAR(64),
  pending_title VARCHAR(1000),
  extend_property LONGTEXT,
  order_no INT NOT NULL DEFAULT 0,
  is_active INT NOT NULL DEFAULT 0,
  is_delete INT NOT NULL DEFAULT 0,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

-- The graph save never sets update_date, and the history list orders by it: the database stamps it.
CREATE TABLE IF NOT EXISTS t_wf_graph (
  graph_id VARCHAR(64) NOT NULL PRIMARY KEY,
  template_id VARCHAR(64),
  graph_content LONGTEXT,
  update_date DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_graph_step (
  step_id VARCHAR(64) NOT NULL PRIMARY KEY,
  graph_id VARCHAR(64),
  step_name VARCHAR(255),
  element_id VARCHAR(255),
  step_type INT NOT NULL DEFAULT 0,
  step_predecessors TEXT,
  step_successors TEXT,
  step_json LONGTEXT,
  update_date DATETIME(3),
  create_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_graph_relation (
  relation_id VARCHAR(64) NOT NULL PRIMARY KEY,
  graph_id VARCHAR(64),
  source_step_id VARCHAR(64),
  target_step_id VARCHAR(64),
  element_id VARCHAR(255),
  source_element_id VARCHAR(255),
  target_element_id VARCHAR(255),
  relation_json LONGTEXT,
  update_date DATETIME(3),
  create_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_process_runtime (
  process_runtime_id VARCHAR(64) NOT NULL PRIMARY KEY,
  template_id VARCHAR(64),
  template_name VARCHAR(255),
  graph_id VARCHAR(64),
  process_name VARCHAR(1000),
  owner_user_id VARCHAR(64),
  owner_user_name VARCHAR(255),
  current_step_ids TEXT,
  current_step_names TEXT,
  business_data LONGTEXT,
  action_ui_data LONGTEXT,
  extend_property LONGTEXT,
  is_closed INT NOT NULL DEFAULT 0,
  process_status INT NOT NULL DEFAULT 0,
  is_delete INT NOT NULL DEFAULT 0,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_step_runtime (
  step_runtime_id VARCHAR(64) NOT NULL PRIMARY KEY,
  process_runtime_id VARCHAR(64),
  last_step_runtime_id VARCHAR(64),
  step_id VARCHAR(64),
  next_step_args LONGTEXT,
  is_current INT NOT NULL DEFAULT 0,
  step_runtime_status INT NOT NULL DEFAULT 0,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_node_runtime (
  node_runtime_id VARCHAR(64) NOT NULL PRIMARY KEY,
  step_runtime_id VARCHAR(64),
  auditor VARCHAR(64),
  auditor_name VARCHAR(255),
  node_runtime_status INT NOT NULL DEFAULT 0,
  handler VARCHAR(64),
  handler_name VARCHAR(255),
  business_data LONGTEXT,
  action_ui_data LONGTEXT,
  hand_action VARCHAR(16),
  hand_action_summary TEXT,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_process_pending (
  process_pending_id VARCHAR(64) NOT NULL PRIMARY KEY,
  node_runtime_id VARCHAR(64),
  process_runtime_id VARCHAR(64),
  auditor_id VARCHAR(64),
  auditor_name VARCHAR(255),
  is_deleted INT NOT NULL DEFAULT 0,
  pending_status INT NOT NULL DEFAULT 0,
  pending_type INT NOT NULL DEFAULT 0,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_idempotent (
  idempotent_id VARCHAR(64) NOT NULL PRIMARY KEY,
  operator_id VARCHAR(64),
  operator_name VARCHAR(255),
  update_date DATETIME(3),
  create_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_business_model (
  model_id VARCHAR(64) NOT NULL PRIMARY KEY,
  model_json LONGTEXT,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_business_form (
  form_id VARCHAR(64) NOT NULL PRIMARY KEY,
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_business_model_workflow_relation (
  relation_id VARCHAR(64) NOT NULL PRIMARY KEY,
  template_id VARCHAR(64),
  model_id VARCHAR(64),
  create_date DATETIME(3),
  update_date DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_wf_business_model_form_relation (
  relation_id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET = utf8mb4;
