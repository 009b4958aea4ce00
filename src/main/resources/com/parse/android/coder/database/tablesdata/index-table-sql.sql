create table indextable (
  id bigint not null auto_increment primary key,
  database_name varchar(255),
  create_time varchar(32),
  status int,
  description text,
  platform_name varchar(255),
  version_number varchar(255),
  exists_data_file int,
  info_file longblob,
  info_file_hook longblob
)
