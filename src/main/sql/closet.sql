-- Schema of assets/closet.db, which the build makes from this file and DatabaseManager copies on
-- first start. Column names are the model classes' field names.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Clothes (
    ClothesID TEXT PRIMARY KEY,
    ClosetGroupID TEXT,
    Name TEXT,
    FileImage TEXT,
    CreatedDate TEXT,
    Favorite INTEGER DEFAULT 0,
    Price REAL DEFAULT 0,
    MainColor TEXT,
    Brand TEXT,
    FileImages TEXT
);

CREATE TABLE Outfit (
    OutfitID TEXT PRIMARY KEY,
    ClothesDetail TEXT,
    CreatedDate TEXT,
    TotalPrice REAL DEFAULT 0,
    OutfitName TEXT,
    OutfitDetail TEXT,
    CategoryID TEXT,
    Image TEXT,
    Favorite INTEGER DEFAULT 0
);

CREATE TABLE ReadOutfit (
    ReadOutfitID TEXT PRIMARY KEY,
    OutfitID TEXT,
    Image TEXT
);

CREATE TABLE CachedApp (
    CachedAppID TEXT PRIMARY KEY,
    Value TEXT
);
