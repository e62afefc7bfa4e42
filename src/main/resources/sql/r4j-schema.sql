-- r4j login schema for MariaDB / MySQL (InnoDB). It creates no database: load it into the one
-- you choose, e.g.  mariadb -uroot r4j < src/main/resources/sql/r4j-schema.sql  (see the README).
-- Tables of the login MV classes (conf/m2v/login-dbbind.xml): User, Group, Role, Action and their
-- link tables. Keys are INT without auto-increment: the dbbind makes them as max(pk)+1.

SET FOREIGN_KEY_CHECKS = 0;
DROP TABLE IF EXISTS r4j_role_action;
DROP TABLE IF EXISTS r4j_group_role;
DROP TABLE IF EXISTS r4j_user_role;
DROP TABLE IF EXISTS r4j_user_group;
DROP TABLE IF EXISTS r4j_action;
DROP TABLE IF EXISTS r4j_role;
DROP TABLE IF EXISTS r4j_group;
DROP TABLE IF EXISTS r4j_user;
SET FOREIGN_KEY_CHECKS = 1;

CREATE TABLE r4j_user (
  id_user INT NOT NULL,
  login VARCHAR(64) NOT NULL,
  password VARCHAR(64) NOT NULL DEFAULT '',
  date_creation DATE NOT NULL DEFAULT (CURRENT_DATE),
  PRIMARY KEY (id_user),
  UNIQUE KEY uk_user_login (login)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_group (
  id_group INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  PRIMARY KEY (id_group)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_role (
  id_role INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  PRIMARY KEY (id_role)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- name: fully qualified class name of a desktop plugin or operation
CREATE TABLE r4j_action (
  id_action INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(255) NULL,
  PRIMARY KEY (id_action)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_user_group (
  id_user INT NOT NULL,
  id_group INT NOT NULL,
  PRIMARY KEY (id_user, id_group),
  KEY idx_user_group_group (id_group),
  CONSTRAINT fk_user_group_user FOREIGN KEY (id_user) REFERENCES r4j_user (id_user) ON DELETE CASCADE,
  CONSTRAINT fk_user_group_group FOREIGN KEY (id_group) REFERENCES r4j_group (id_group) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_user_role (
  id_user INT NOT NULL,
  id_role INT NOT NULL,
  PRIMARY KEY (id_user, id_role),
  KEY idx_user_role_role (id_role),
  CONSTRAINT fk_user_role_user FOREIGN KEY (id_user) REFERENCES r4j_user (id_user) ON DELETE CASCADE,
  CONSTRAINT fk_user_role_role FOREIGN KEY (id_role) REFERENCES r4j_role (id_role) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_group_role (
  id_group INT NOT NULL,
  id_role INT NOT NULL,
  PRIMARY KEY (id_group, id_role),
  KEY idx_group_role_role (id_role),
  CONSTRAINT fk_group_role_group FOREIGN KEY (id_group) REFERENCES r4j_group (id_group) ON DELETE CASCADE,
  CONSTRAINT fk_group_role_role FOREIGN KEY (id_role) REFERENCES r4j_role (id_role) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE r4j_role_action (
  id_role INT NOT NULL,
  id_action INT NOT NULL,
  PRIMARY KEY (id_role, id_action),
  KEY idx_role_action_action (id_action),
  CONSTRAINT fk_role_action_role FOREIGN KEY (id_role) REFERENCES r4j_role (id_role) ON DELETE CASCADE,
  CONSTRAINT fk_role_action_action FOREIGN KEY (id_action) REFERENCES r4j_action (id_action) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Seed. admin: empty password (the first login asks for one), in group administrators, whose
-- role administrator grants every plugin and operation of the desktop program.
-- user: password "user" (JCrypt.crypt("user", "user")), role user, which grants only the user's
-- own options (no LoginManagerPlugin).
INSERT INTO r4j_action (id_action, name) VALUES
  (1, 'br.com.r4j.login.gui.UserLoginPlugin'),
  (2, 'br.com.r4j.login.gui.LoginManagerPlugin'),
  (3, 'br.com.r4j.login.gui.UserLoginOperation'),
  (4, 'br.com.r4j.login.gui.ChangePasswordOperation'),
  (5, 'br.com.r4j.login.gui.UserLogoutOperation'),
  (6, 'br.com.r4j.login.gui.ManageUsersOperation'),
  (7, 'br.com.r4j.login.gui.ManageGroupsOperation'),
  (8, 'br.com.r4j.login.gui.ManageRolesOperation'),
  (9, 'br.com.r4j.login.gui.ManageActionsOperation'),
  (10, 'br.com.r4j.m2v.gui.ManageMVClassOperation');

INSERT INTO r4j_role (id_role, name) VALUES (1, 'administrator'), (2, 'user');
INSERT INTO r4j_role_action (id_role, id_action) VALUES
  (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6), (1, 7), (1, 8), (1, 9), (1, 10),
  (2, 1), (2, 3), (2, 4), (2, 5);

INSERT INTO r4j_group (id_group, name) VALUES (1, 'administrators'), (2, 'users');
INSERT INTO r4j_group_role (id_group, id_role) VALUES (1, 1), (2, 2);

INSERT INTO r4j_user (id_user, login, password, date_creation) VALUES
  (1, 'admin', '', CURRENT_DATE),
  (2, 'user', 'us6EKZMmfBVwI', CURRENT_DATE);
INSERT INTO r4j_user_group (id_user, id_group) VALUES (1, 1);
INSERT INTO r4j_user_role (id_user, id_role) VALUES (2, 2);
