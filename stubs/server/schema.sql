-- Stand-in for the app's backend server, which can't be had: the tables of the local
-- stand-in server (stubs/server/java/stubserver), loaded into an in-memory H2 database.

CREATE TABLE companies (
  company_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(120) NOT NULL,
  max_users INT NOT NULL DEFAULT 5
);

-- employee_id "0" is the company admin. The module switches and the two "other"
-- privileges are "1"/"0" text, as the app sends and reads them.
CREATE TABLE users (
  user_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  employee_id VARCHAR(20) NOT NULL,
  username VARCHAR(60) NOT NULL UNIQUE,
  password VARCHAR(120) NOT NULL,
  name VARCHAR(60) NOT NULL,
  middlename VARCHAR(60) NOT NULL DEFAULT '',
  lastname VARCHAR(60) NOT NULL DEFAULT '',
  user_group VARCHAR(40) NOT NULL DEFAULT 'Salesman',
  token VARCHAR(255) NOT NULL DEFAULT '',
  event VARCHAR(1) NOT NULL DEFAULT '0',
  customer VARCHAR(1) NOT NULL DEFAULT '0',
  search VARCHAR(1) NOT NULL DEFAULT '0',
  itenerary VARCHAR(1) NOT NULL DEFAULT '0',
  reports VARCHAR(1) NOT NULL DEFAULT '0',
  customer_map VARCHAR(1) NOT NULL DEFAULT '0',
  users VARCHAR(1) NOT NULL DEFAULT '0',
  visits VARCHAR(1) NOT NULL DEFAULT '0',
  categories VARCHAR(1) NOT NULL DEFAULT '0',
  lock_location VARCHAR(1) NOT NULL DEFAULT '0',
  delete_customer VARCHAR(1) NOT NULL DEFAULT '0'
);

-- Which salesmen a user may pick in the itinerary/events/map screens.
CREATE TABLE itinerary_privileges (
  user_id INT NOT NULL,
  salesman_id INT NOT NULL,
  company_id INT NOT NULL,
  salesman_name VARCHAR(200) NOT NULL DEFAULT '',
  PRIMARY KEY (user_id, salesman_id)
);

CREATE TABLE island_groups (
  island_group_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(60) NOT NULL UNIQUE
);

CREATE TABLE regions (
  region_id INT AUTO_INCREMENT PRIMARY KEY,
  island_group_id INT NOT NULL,
  name VARCHAR(80) NOT NULL UNIQUE
);

CREATE TABLE provinces (
  province_id INT AUTO_INCREMENT PRIMARY KEY,
  region_id INT NOT NULL,
  name VARCHAR(80) NOT NULL
);

-- A company's office in a province ("farm location" in the add-customer form).
CREATE TABLE branches (
  branch_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  province_id INT NOT NULL,
  name VARCHAR(120) NOT NULL
);

-- Area privileges: the branches a user is granted. Non-admin users see the customers of
-- these branches only; the admin (employee_id "0") sees every customer of the company.
CREATE TABLE user_branches (
  user_id INT NOT NULL,
  branch_id INT NOT NULL,
  company_id INT NOT NULL,
  PRIMARY KEY (user_id, branch_id)
);

CREATE TABLE customers (
  customer_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  branch_id INT NOT NULL,
  user_id INT NOT NULL DEFAULT 0,
  farm_name VARCHAR(200) NOT NULL DEFAULT '',
  customer_name VARCHAR(200) NOT NULL DEFAULT '',
  farm_address VARCHAR(255) NOT NULL DEFAULT '',
  office_address VARCHAR(255) NOT NULL DEFAULT '',
  contact_no VARCHAR(60) NOT NULL DEFAULT '',
  contact_person VARCHAR(120) NOT NULL DEFAULT '',
  farm_type VARCHAR(120) NOT NULL DEFAULT '',
  farm_manager VARCHAR(120) NOT NULL DEFAULT '',
  location VARCHAR(60) NOT NULL DEFAULT '',
  office_location VARCHAR(60) NOT NULL DEFAULT '',
  feedmill_location VARCHAR(60) NOT NULL DEFAULT '',
  dob_owner VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
  call_day VARCHAR(20) NOT NULL DEFAULT '',
  call_day_frequency VARCHAR(30) NOT NULL DEFAULT '0',
  visit_counter INT NOT NULL DEFAULT 0,
  visit_or_callday_status VARCHAR(1) NOT NULL DEFAULT '',
  visit_date_adjustment VARCHAR(10) NOT NULL DEFAULT '',
  last_visit DATE,
  visit_days INT NOT NULL DEFAULT 0,
  status_location VARCHAR(1) NOT NULL DEFAULT '1',
  rating VARCHAR(10) NOT NULL DEFAULT '',
  vet VARCHAR(120) NOT NULL DEFAULT '',
  nutritionist VARCHAR(120) NOT NULL DEFAULT '',
  purchaser VARCHAR(120) NOT NULL DEFAULT '',
  secretary VARCHAR(120) NOT NULL DEFAULT '',
  vet_birthday VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
  nutritionist_birthday VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
  purchaser_birthday VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
  secretary_birthday VARCHAR(10) NOT NULL DEFAULT '0000-00-00',
  date_added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  date_done VARCHAR(20) NOT NULL DEFAULT ''
);

-- Categories (e.g. Poultry) and their types (e.g. Broiler), each type with a legend image
-- (a path served under images/, or '' for none).
CREATE TABLE categories (
  category_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  category_name VARCHAR(120) NOT NULL
);

CREATE TABLE category_types (
  category_type_id INT AUTO_INCREMENT PRIMARY KEY,
  category_id INT NOT NULL,
  company_id INT NOT NULL,
  category_type_name VARCHAR(120) NOT NULL,
  image VARCHAR(120) NOT NULL DEFAULT ''
);

-- The category types of a customer, with a population ("farmtype" in the app).
CREATE TABLE customer_categories (
  farmtype_id INT AUTO_INCREMENT PRIMARY KEY,
  customer_id INT NOT NULL,
  category_type_id INT NOT NULL,
  population VARCHAR(20) NOT NULL DEFAULT ''
);

-- A customer's location per category type ("lat,lng", or '' when not plotted).
CREATE TABLE customer_locations (
  customer_location_id INT AUTO_INCREMENT PRIMARY KEY,
  customer_id INT NOT NULL,
  company_id INT NOT NULL,
  category_type_id INT NOT NULL DEFAULT 0,
  location_type VARCHAR(120) NOT NULL DEFAULT '',
  location VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE profile_types (
  profile_type_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  name VARCHAR(60) NOT NULL
);

CREATE TABLE profiles (
  profile_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  profile_type_id INT NOT NULL,
  person_name VARCHAR(120) NOT NULL,
  birthday DATE,
  contact_num VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE customer_profiles (
  customer_id INT NOT NULL,
  profile_id INT NOT NULL,
  PRIMARY KEY (customer_id, profile_id)
);

-- Map points of places not yet known as customers, stored as "lng,lat".
CREATE TABLE unknown_locations (
  unknown_location_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  location VARCHAR(60) NOT NULL,
  date_added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- status: 1 login, 2 customer added, 3 unknown location deleted, 4 customer relocated, 5 other.
CREATE TABLE user_logs (
  log_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  logs VARCHAR(255) NOT NULL,
  status VARCHAR(2) NOT NULL,
  date_added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Farm calls scheduled by hand on a date (events calendar).
CREATE TABLE schedules (
  schedule_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  customer_id INT NOT NULL,
  scheduled_date DATE NOT NULL,
  remarks VARCHAR(255) NOT NULL DEFAULT ''
);

-- Visits made. selected: 'Callday' (customer_id = a customer), 'Birthday' (customer_id =
-- a profile), 'Visit' (customer marked visited in the Visits screen).
CREATE TABLE visits (
  visit_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  customer_id INT NOT NULL,
  selected VARCHAR(10) NOT NULL,
  date_visit DATE NOT NULL,
  remarks VARCHAR(255) NOT NULL DEFAULT '',
  location VARCHAR(60) NOT NULL DEFAULT '',
  date_added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Periods a salesman's GPS was switched off.
CREATE TABLE gps_off (
  gps_off_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  off_date TIMESTAMP NOT NULL,
  on_date TIMESTAMP NOT NULL
);

-- Timestamped locations of a salesman; gaps between them are the "no GPS" periods.
CREATE TABLE location_times (
  location_time_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  date_time TIMESTAMP NOT NULL,
  location VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE news_posts (
  newsfeed_id INT AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  user_id INT NOT NULL,
  category_id VARCHAR(20) NOT NULL DEFAULT '',
  caption VARCHAR(1000) NOT NULL DEFAULT '',
  img_path VARCHAR(255) NOT NULL DEFAULT '',
  location VARCHAR(60) NOT NULL DEFAULT '',
  address VARCHAR(255) NOT NULL DEFAULT '',
  date_posted TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE news_comments (
  comment_id INT AUTO_INCREMENT PRIMARY KEY,
  newsfeed_id INT NOT NULL,
  user_id INT NOT NULL,
  comment VARCHAR(1000) NOT NULL,
  date_added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Posts a user has opened (nf_status "1").
CREATE TABLE news_seen (
  newsfeed_id INT NOT NULL,
  user_id INT NOT NULL,
  nf_status VARCHAR(1) NOT NULL DEFAULT '1',
  PRIMARY KEY (newsfeed_id, user_id)
);
