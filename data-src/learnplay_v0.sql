-- Source of src/main/assets/data/learnplay_v0.db (learn & play), in plain text.
-- build.py shifts verb.word, verb.pronounce, word.word, word.pronounce and topic.title into the
-- stored form (Util.decryption undoes it with the row's id); alphabet rows and the translation
-- columns stay plain.
-- Translation columns are named by language code (UtilLanguage.getLanguageCode, the codes of
-- arrays.xml); "en" is empty, so English users see no translation row. A code without a column
-- gives no translation ("id" cannot be one: it is the key column).
-- Topic titles need 3 characters or more: LearnplayAdapter shows category/ch_<first 3>.png.

CREATE TABLE alphabet (id INTEGER PRIMARY KEY, alphabet TEXT, pronounce TEXT);
CREATE TABLE topic (id INTEGER PRIMARY KEY, title TEXT);
CREATE TABLE verb (id INTEGER PRIMARY KEY, word TEXT, pronounce TEXT,
  en TEXT, vi TEXT, es TEXT, fr TEXT, zhCN TEXT, zhTW TEXT);
CREATE TABLE word (id INTEGER PRIMARY KEY, topic_id INTEGER, word TEXT, pronounce TEXT,
  en TEXT, vi TEXT, es TEXT, fr TEXT, zhCN TEXT, zhTW TEXT);

INSERT INTO alphabet (id, alphabet, pronounce) VALUES
  (1, 'A', '/eɪ/'),
  (2, 'B', '/biː/'),
  (3, 'C', '/siː/'),
  (4, 'D', '/diː/');

INSERT INTO topic (id, title) VALUES
  (1, 'Animals'),
  (2, 'Fruits'),
  (3, 'School');

INSERT INTO verb (id, word, pronounce, en, vi, es, fr, zhCN, zhTW) VALUES
  (1, 'run', '/rʌn/', '', 'chạy', 'correr', 'courir', '跑', '跑'),
  (2, 'jump', '/dʒʌmp/', '', 'nhảy', 'saltar', 'sauter', '跳', '跳'),
  (3, 'swim', '/swɪm/', '', 'bơi', 'nadar', 'nager', '游泳', '游泳'),
  (4, 'sing', '/sɪŋ/', '', 'hát', 'cantar', 'chanter', '唱歌', '唱歌');

INSERT INTO word (id, topic_id, word, pronounce, en, vi, es, fr, zhCN, zhTW) VALUES
  (1, 1, 'cat', '/kæt/', '', 'con mèo', 'gato', 'chat', '猫', '貓'),
  (2, 1, 'dog', '/dɒɡ/', '', 'con chó', 'perro', 'chien', '狗', '狗'),
  (3, 1, 'duck', '/dʌk/', '', 'con vịt', 'pato', 'canard', '鸭子', '鴨子'),
  (4, 1, 'horse', '/hɔːs/', '', 'con ngựa', 'caballo', 'cheval', '马', '馬'),
  (5, 2, 'apple', '/ˈæp.əl/', '', 'quả táo', 'manzana', 'pomme', '苹果', '蘋果'),
  (6, 2, 'banana', '/bəˈnɑː.nə/', '', 'quả chuối', 'plátano', 'banane', '香蕉', '香蕉'),
  (7, 2, 'lemon', '/ˈlem.ən/', '', 'quả chanh', 'limón', 'citron', '柠檬', '檸檬'),
  (8, 2, 'mango', '/ˈmæŋ.ɡəʊ/', '', 'quả xoài', 'mango', 'mangue', '芒果', '芒果'),
  (9, 3, 'book', '/bʊk/', '', 'quyển sách', 'libro', 'livre', '书', '書'),
  (10, 3, 'pen', '/pen/', '', 'cái bút', 'bolígrafo', 'stylo', '笔', '筆'),
  (11, 3, 'ruler', '/ˈruː.lər/', '', 'cái thước', 'regla', 'règle', '尺子', '尺'),
  (12, 3, 'pencil case', '/ˈpen.səl keɪs/', '', 'hộp bút', 'estuche', 'trousse', '铅笔盒', '鉛筆盒');
