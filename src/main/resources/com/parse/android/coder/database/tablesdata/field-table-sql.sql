create table fieldtable (
  id bigint not null auto_increment primary key,
  class_id bigint,
  field_name varchar(512),
  field_modifier varchar(255),
  field_type varchar(1024),
  value text,
  annotations text,
  comment text,
  is_vivo_flag int,
  is_hide_flag int,
  declared_name text
)
