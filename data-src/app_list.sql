-- Source of the maker's app list (src/main/assets/<string sdcard_jalnotia_db_new>), plain text.
-- JalnotiaAppDB lists every row for Vietnamese and only is_global = 1 rows otherwise, by weight;
-- icon "kids_abc" -> http://203.0.113.10/dataapp/app/otherapp/icon/kids_abc.png.

CREATE TABLE app (id INTEGER PRIMARY KEY, name_en TEXT, des_en TEXT, name_vi TEXT, des_vi TEXT,
  icon TEXT, package TEXT, weight INTEGER, is_global INTEGER);

INSERT INTO app (id, name_en, des_en, name_vi, des_vi, icon, package, weight, is_global) VALUES
  (1, 'ABC Kids', 'Learn the letters with songs.', 'Bé học chữ cái', 'Học chữ cái qua bài hát.',
   'kids_abc', 'com.example.kids.abc', 2, 1),
  (2, 'Kids Math', 'Count and add with pictures.', 'Bé học toán', 'Đếm và cộng qua hình ảnh.',
   'kids_math', 'com.example.kids.math', 1, 1),
  (3, 'Kids Colors', 'Paint and learn the colours.', 'Bé tô màu', 'Tô màu và học tên màu.',
   'kids_colors', 'com.example.kids.colors', 4, 1),
  (4, 'Fairy Tales', 'Stories for children, in Vietnamese.', 'Truyện cổ tích', 'Truyện cho bé.',
   'kids_tales', 'com.example.kids.tales', 3, 0);
