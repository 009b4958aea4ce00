create table classtable (
  id bigint not null auto_increment primary key,
  package_name varchar(255),
  class_name varchar(255),
  class_modifier varchar(255),
  super_class_name varchar(255),
  implements_interface_name text,
  source_file varchar(1024),
  class_type int,
  annotations text,
  comment text,
  is_vivo_flag int,
  is_hide_flag int,
  declared_name text
)
