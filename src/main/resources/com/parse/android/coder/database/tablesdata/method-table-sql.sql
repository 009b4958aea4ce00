create table methodtable (
  id bigint not null auto_increment primary key,
  class_id bigint,
  method_modifier varchar(255),
  return_type varchar(1024),
  method_name varchar(512),
  param_string text,
  throws_exceptions varchar(1024),
  method_type int,
  annotations text,
  comment text,
  is_vivo_flag int,
  is_hide_flag int,
  declared_name text
)
