#!/usr/bin/env bash
# Installs Debian's mariadb-server when it is missing, starts it on 127.0.0.1:3306, waits until it
# answers and creates the user of database.properties with the rights to create and drop
# databases. It can run again without harm.
set -eu
props="$(dirname "$0")/../src/main/resources/com/parse/android/coder/database/database.properties"
user=$(sed -n 's/^database\.user\.name=//p' "$props")
password=$(sed -n 's/^database\.password=//p' "$props")
sudo=""
[ "$(id -u)" = 0 ] || sudo=sudo

if ! command -v mariadbd >/dev/null 2>&1; then
  $sudo apt-get update
  $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! $sudo mariadb-admin ping >/dev/null 2>&1; then
  $sudo service mariadb start
fi
for _ in $(seq 60); do
  $sudo mariadb-admin ping >/dev/null 2>&1 && break
  sleep 1
done
for host in 127.0.0.1 localhost; do
  $sudo mariadb -e "CREATE USER IF NOT EXISTS '$user'@'$host' IDENTIFIED BY '$password';
    GRANT ALL PRIVILEGES ON *.* TO '$user'@'$host';"
done
echo "MariaDB answers on 127.0.0.1:3306 for user $user"
