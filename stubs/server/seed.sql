-- Stand-in for the app's backend server, which can't be had: a small set of seed data for
-- the local stand-in server. Ids come from insertion order (1, 2, 3, ... per table); the
-- comments name them. Dates are relative to today so the calendars and reports show data.

INSERT INTO companies (name, max_users) VALUES ('Demo Feeds Inc.', 5);                      -- company 1

-- user 1: admin (employee_id "0"); users 2 and 3: salesmen.
INSERT INTO users (company_id, employee_id, username, password, name, middlename, lastname, user_group,
  event, customer, search, itenerary, reports, customer_map, users, visits, categories, lock_location, delete_customer)
VALUES (1, '0', 'admin', 'admin123', 'Admin', '', 'Owner', 'Admin', '1','1','1','1','1','1','1','1','1','1','1');
INSERT INTO users (company_id, employee_id, username, password, name, middlename, lastname, user_group,
  event, customer, search, itenerary, reports, customer_map, users, visits, categories, lock_location, delete_customer)
VALUES (1, '1', 'sales1', 'sales123', 'Juan', 'M', 'Dela Cruz', 'Salesman', '1','1','1','1','1','1','0','1','0','0','1');
INSERT INTO users (company_id, employee_id, username, password, name, middlename, lastname, user_group,
  event, customer, search, itenerary, reports, customer_map, users, visits, categories, lock_location, delete_customer)
VALUES (1, '2', 'sales2', 'sales234', 'Rosa', '', 'Villanueva', 'Salesman', '1','1','1','0','0','1','0','1','0','0','0');

-- sales1 may pick sales2 in the itinerary screens.
INSERT INTO itinerary_privileges (user_id, salesman_id, company_id, salesman_name) VALUES (2, 3, 1, 'Rosa Villanueva');

INSERT INTO island_groups (name) VALUES ('Luzon');       -- 1
INSERT INTO island_groups (name) VALUES ('Visayas');     -- 2
INSERT INTO island_groups (name) VALUES ('Mindanao');    -- 3

INSERT INTO regions (island_group_id, name) VALUES (1, 'NCR');          -- 1
INSERT INTO regions (island_group_id, name) VALUES (1, 'Region III');   -- 2
INSERT INTO regions (island_group_id, name) VALUES (2, 'Region VII');   -- 3
INSERT INTO regions (island_group_id, name) VALUES (3, 'Region XI');    -- 4

INSERT INTO provinces (region_id, name) VALUES (1, 'Metro Manila');     -- 1
INSERT INTO provinces (region_id, name) VALUES (2, 'Pampanga');         -- 2
INSERT INTO provinces (region_id, name) VALUES (2, 'Bulacan');          -- 3
INSERT INTO provinces (region_id, name) VALUES (3, 'Cebu');             -- 4
INSERT INTO provinces (region_id, name) VALUES (4, 'Davao del Sur');    -- 5

INSERT INTO branches (company_id, province_id, name) VALUES (1, 1, 'Manila Office');     -- 1
INSERT INTO branches (company_id, province_id, name) VALUES (1, 2, 'Pampanga Branch');   -- 2
INSERT INTO branches (company_id, province_id, name) VALUES (1, 3, 'Bulacan Branch');    -- 3
INSERT INTO branches (company_id, province_id, name) VALUES (1, 4, 'Cebu Branch');       -- 4
INSERT INTO branches (company_id, province_id, name) VALUES (1, 5, 'Davao Branch');      -- 5

-- Area privileges: sales1 has Pampanga and Bulacan, sales2 has Cebu.
INSERT INTO user_branches (user_id, branch_id, company_id) VALUES (2, 2, 1);
INSERT INTO user_branches (user_id, branch_id, company_id) VALUES (2, 3, 1);
INSERT INTO user_branches (user_id, branch_id, company_id) VALUES (3, 4, 1);

INSERT INTO categories (company_id, category_name) VALUES (1, 'Poultry');   -- 1
INSERT INTO categories (company_id, category_name) VALUES (1, 'Swine');     -- 2

INSERT INTO category_types (category_id, company_id, category_type_name, image) VALUES (1, 1, 'Broiler', 'images/broiler.png');  -- 1
INSERT INTO category_types (category_id, company_id, category_type_name, image) VALUES (1, 1, 'Layer', 'images/layer.png');      -- 2
INSERT INTO category_types (category_id, company_id, category_type_name, image) VALUES (2, 1, 'Hog', 'images/hog.png');          -- 3
INSERT INTO category_types (category_id, company_id, category_type_name, image) VALUES (2, 1, 'Sow', 'images/sow.png');          -- 4

-- Customers. 1: callday Monday, located; 2: visit every 14 days, located; 3: callday 2nd
-- Wednesday, not located; 4: no farm name, visit every 7 days, not located; 5, 6: other
-- salesman/branches, located; 7: head office, no schedule, not located.
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, office_address, contact_no,
  contact_person, farm_type, location, dob_owner, call_day, call_day_frequency, visit_counter, visit_or_callday_status,
  visit_date_adjustment, status_location)
VALUES (1, 2, 2, 'Santo Niño Farm', 'José Dela Peña', 'Brgy. San Jose, Angeles', 'Angeles City', '09171234567',
  'Carmen Dela Peña', 'Broiler', '15.145000,120.588700', '1970-05-12', 'Monday', '0', 0, '2', '', '1');
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, office_address, contact_no,
  contact_person, farm_type, location, dob_owner, call_day, call_day_frequency, visit_counter, visit_or_callday_status,
  visit_date_adjustment, status_location, last_visit, visit_days)
VALUES (1, 2, 2, 'Green Acres Poultry', 'Maria Santos', 'San Fernando', 'San Fernando', '09181112222',
  'Maria Santos', 'Layer', '15.033000,120.684000', '0000-00-00', '', '0', 14, '1',
  FORMATDATETIME(DATEADD('DAY', -10, CURRENT_DATE), 'yyyy-MM-dd'), '0', DATEADD('DAY', -10, CURRENT_DATE), 4);
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, contact_no,
  farm_type, call_day, call_day_frequency, visit_or_callday_status)
VALUES (1, 3, 2, 'Bulacan Hog Farm', 'Pedro Reyes', 'Malolos', '09223334444', 'Hog', '', '2nd,Wednesday', '2');
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, contact_no,
  visit_counter, visit_or_callday_status, visit_date_adjustment, last_visit, visit_days)
VALUES (1, 3, 2, '', 'Ana Cruz', 'Baliuag', '09335556666', 7, '1',
  FORMATDATETIME(DATEADD('DAY', -9, CURRENT_DATE), 'yyyy-MM-dd'), DATEADD('DAY', -9, CURRENT_DATE), -2);
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, contact_no, farm_type,
  location, call_day, call_day_frequency, visit_or_callday_status)
VALUES (1, 4, 3, 'Cebu Layer Farm', 'Ramon Piñero', 'Talisay, Cebu', '09447778888', 'Layer',
  '10.315700,123.885400', 'Friday', '0', '2');
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, farm_address, contact_no, farm_type, location)
VALUES (1, 5, 1, 'Davao Sow Farm', 'Liza Tan', 'Digos', '09559990000', 'Sow', '6.750000,125.350000');
INSERT INTO customers (company_id, branch_id, user_id, farm_name, customer_name, office_address, contact_no)
VALUES (1, 1, 1, 'Manila Trading', 'Benjamin Ong', 'Binondo, Manila', '0281234567');

INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (1, 1, '20000');
INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (2, 2, '15000');
INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (3, 3, '500');
INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (5, 2, '8000');
INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (6, 4, '120');

INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (1, 1, 1, 'Broiler', '15.145000,120.588700');  -- 1
INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (2, 1, 2, 'Layer', '15.033000,120.684000');    -- 2
INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (3, 1, 3, 'Hog', '');                         -- 3
INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (5, 1, 2, 'Layer', '10.315700,123.885400');    -- 4
INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location) VALUES (6, 1, 4, 'Sow', '6.750000,125.350000');       -- 5

INSERT INTO profile_types (company_id, name) VALUES (1, 'Nutritionist');  -- 1
INSERT INTO profile_types (company_id, name) VALUES (1, 'Secretary');     -- 2
INSERT INTO profile_types (company_id, name) VALUES (1, 'Vet');           -- 3
INSERT INTO profile_types (company_id, name) VALUES (1, 'Purchaser');     -- 4

-- Profile 1's birthday falls today (month/day), profile 2's in three days.
INSERT INTO profiles (company_id, profile_type_id, person_name, birthday, contact_num)
VALUES (1, 3, 'Carlo Ramos', DATEADD('YEAR', -40, CURRENT_DATE), '09170000001');                          -- 1
INSERT INTO profiles (company_id, profile_type_id, person_name, birthday, contact_num)
VALUES (1, 1, 'Elena Bautista', DATEADD('YEAR', -35, DATEADD('DAY', 3, CURRENT_DATE)), '09170000002');    -- 2
INSERT INTO profiles (company_id, profile_type_id, person_name, birthday, contact_num)
VALUES (1, 2, 'Nina Garcia', DATE '1990-08-15', '09170000003');                                          -- 3
INSERT INTO profiles (company_id, profile_type_id, person_name, birthday, contact_num)
VALUES (1, 4, 'Luis Mendoza', DATE '1982-11-02', '09170000004');                                         -- 4

INSERT INTO customer_profiles (customer_id, profile_id) VALUES (1, 1);
INSERT INTO customer_profiles (customer_id, profile_id) VALUES (1, 2);
INSERT INTO customer_profiles (customer_id, profile_id) VALUES (2, 3);
INSERT INTO customer_profiles (customer_id, profile_id) VALUES (5, 4);

INSERT INTO unknown_locations (company_id, location) VALUES (1, '120.700000,15.100000');   -- 1

INSERT INTO user_logs (company_id, user_id, logs, status, date_added) VALUES (1, 2, 'has logged in', '1', DATEADD('DAY', -2, CURRENT_TIMESTAMP));
INSERT INTO user_logs (company_id, user_id, logs, status, date_added) VALUES (1, 2, 'has added customer: Bulacan Hog Farm', '2', DATEADD('DAY', -2, CURRENT_TIMESTAMP));
INSERT INTO user_logs (company_id, user_id, logs, status, date_added) VALUES (1, 2, 'has relocated customer: Santo Niño Farm', '4', DATEADD('DAY', -1, CURRENT_TIMESTAMP));
INSERT INTO user_logs (company_id, user_id, logs, status, date_added) VALUES (1, 3, 'has logged in', '1', DATEADD('HOUR', -5, CURRENT_TIMESTAMP));

INSERT INTO schedules (company_id, user_id, customer_id, scheduled_date, remarks) VALUES (1, 2, 3, DATEADD('DAY', 2, CURRENT_DATE), 'Bring feed samples');
INSERT INTO schedules (company_id, user_id, customer_id, scheduled_date, remarks) VALUES (1, 2, 1, DATEADD('DAY', -1, CURRENT_DATE), 'Price talk');

INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks, location)
VALUES (1, 2, 1, 'Callday', DATEADD('DAY', -1, CURRENT_DATE), 'Ordered 50 bags', '15.145100,120.588800');
INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks, location)
VALUES (1, 2, 3, 'Birthday', DATE '2024-08-15', 'Greeted', '15.033100,120.684100');
INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks, location)
VALUES (1, 2, 2, 'Visit', DATEADD('DAY', -10, CURRENT_DATE), 'Visited', '');

INSERT INTO gps_off (company_id, user_id, off_date, on_date)
VALUES (1, 2, DATEADD('MINUTE', 9 * 60, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), DATEADD('MINUTE', 9 * 60 + 45, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)));
INSERT INTO gps_off (company_id, user_id, off_date, on_date)
VALUES (1, 2, DATEADD('MINUTE', 14 * 60 + 10, CAST(DATEADD('DAY', -2, CURRENT_DATE) AS TIMESTAMP)), DATEADD('MINUTE', 15 * 60 + 30, CAST(DATEADD('DAY', -2, CURRENT_DATE) AS TIMESTAMP)));

INSERT INTO location_times (company_id, user_id, date_time, location) VALUES (1, 2, DATEADD('MINUTE', 8 * 60, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '15.140000,120.580000');
INSERT INTO location_times (company_id, user_id, date_time, location) VALUES (1, 2, DATEADD('MINUTE', 8 * 60 + 4, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '15.141000,120.581000');
INSERT INTO location_times (company_id, user_id, date_time, location) VALUES (1, 2, DATEADD('MINUTE', 8 * 60 + 20, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '15.145000,120.588000');
INSERT INTO location_times (company_id, user_id, date_time, location) VALUES (1, 2, DATEADD('MINUTE', 8 * 60 + 24, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '15.146000,120.589000');

-- News: post 1 with a location and no image, post 2 with a location and an image.
INSERT INTO news_posts (company_id, user_id, category_id, caption, img_path, location, address, date_posted)
VALUES (1, 2, '1', 'Visited Santo Niño Farm today, flock looks healthy.', '', '15.145000,120.588700', 'Angeles City', DATEADD('HOUR', -20, CURRENT_TIMESTAMP));
INSERT INTO news_posts (company_id, user_id, category_id, caption, img_path, location, address, date_posted)
VALUES (1, 1, '1', 'New layer feed arrived at the Cebu branch.', 'images/news_1.png', '10.315700,123.885400', 'Cebu City', DATEADD('HOUR', -3, CURRENT_TIMESTAMP));

INSERT INTO news_comments (newsfeed_id, user_id, comment, date_added) VALUES (1, 1, 'Good work!', DATEADD('HOUR', -19, CURRENT_TIMESTAMP));
INSERT INTO news_comments (newsfeed_id, user_id, comment, date_added) VALUES (1, 3, 'Nice one, Juan.', DATEADD('HOUR', -18, CURRENT_TIMESTAMP));
INSERT INTO news_comments (newsfeed_id, user_id, comment, date_added) VALUES (2, 2, 'How many bags?', DATEADD('HOUR', -2, CURRENT_TIMESTAMP));

INSERT INTO news_seen (newsfeed_id, user_id, nf_status) VALUES (1, 1, '1');
