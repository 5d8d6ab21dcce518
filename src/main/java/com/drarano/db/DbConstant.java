/*
 * Holds the table names and the CREATE TABLE IF NOT EXISTS statements for the app's local
 * relational database. Each table has a name constant and a StringBuffer that assembles its
 * statement once, through chained appends, when the class is initialized. Fragments join with no
 * separator, so each column fragment ends with its own comma, except the last one before the
 * closing ")". Because of IF NOT EXISTS, running a statement against a table that already exists
 * changes nothing, so columns added here later will not reach an existing table.
 */
package com.drarano.db;

/**
 * Has only static constants; nothing here runs a statement against a database.
 */
public class DbConstant {
	// 用户身份表
	public static final String USER = "user";

	/**
	 * id is declared NOT NULL and made the key by a trailing table constraint, so "remark text,"
	 * needs its comma. The result starts "CREATE TABLE IF NOT EXISTS user(id text NOT NULL,name
	 * text,", with no space before the parenthesis.
	 */
	public static final StringBuffer TABLE_USER = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(USER)
			.append("(id text NOT NULL,")// b 帐户
			.append("name text,")// c 姓名
			.append("photo_url text,")// d 头像
			.append("user_type integer,")// 用户类型 教师0，家长1，学生2，讨论组3
			.append("sex integer,")// e
			.append("tea_course text,")// f 担当课程
			.append("signature text,")// g
			.append("birthday text,")// h
			.append("mobile text,")// i
			.append("email text,")// j
			.append("relation text,")// 家长与学生关系
			.append("class_id text,")// u 班级id
			.append("tea_position text,")// v 老师职位
			.append("school_id text,")// w 学校id
			.append("school_name text,")// x 学校名
			.append("par_id text,")// id,z 有家长的老师，家长id
			.append("online_flag integer,")// 0：不在线，1在线 ，-1:未知
			.append("account_flag integer,")// 用户状态：0:禁用 1：启用 新需求学生状态 444：为在读 555：拖欠 666：流失用户
			.append("name_py text,")// 姓名全拼
			.append("chlist text,")// 可查看用户列表
			.append("remark text,")
			.append("primary key(id)").append(")");

	// 班级表
	public static final String CLASS = "class";

	/**
	 * Here the key is declared inline on id, so the last column, notice, has no trailing comma
	 * before ")".
	 */
	public static final StringBuffer TABLE_CLASS = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(CLASS)
			.append("(id text primary key NOT NULL,")// id
			.append("name text,")// 班级名
			.append("photo_url text,")// 班级头像
			.append("cteach_id text,")// 班主任id
			.append("school_id text,")// 学校id
			.append("notice text")// 班级公告
			.append(")");

	// 班级成员表
	public static final String CLASS_MEMBER = "class_member";

	// 班级id+成员id组合成联合主键
	public static final StringBuffer TABLE_CLASS_MEMBER = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(CLASS_MEMBER)
			.append("(class_id text NOT NULL,")// 班级id
			.append("gmember_id text NOT NULL,")// 班级成员id
			.append("gmember_nickname text,")// 班级成员id对应的昵称
			.append("primary key(class_id,gmember_id)").append(")");

	// 讨论组表
	public static final String GROUP = "sun_group";

	/**
	 * The stored table name is "sun_group", not the constant's name, and the statement appends it
	 * through the constant.
	 */
	public static final StringBuffer TABLE_GROUP = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(GROUP)
			.append("(id text primary key NOT NULL,")// 讨论组id
			.append("name text,")// 讨论组名
			.append("photo_url text,")// 讨论组头像
			.append("receive integer,")// 是否接受该组推送
			.append("bg text,")// 该聊天的背景图
			.append("gower_id text")// 讨论组创建者id
			.append(")");

	// 讨论组成员表
	public static final String GROUP_MEMBER = "group_member";

	// 讨论组id+成员id组合成联合主键
	public static final StringBuffer TABLE_GROUP_MEMBER = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(GROUP_MEMBER)
			.append("(group_id text NOT NULL,")// 讨论组id
			.append("gmember_id text NOT NULL,")// 讨论组成员id
			.append("gmember_nickname text,")// 讨论组成员id对应的昵称
			.append("primary key(group_id,gmember_id)").append(")");

	// 讨论组消息表
	public static final String MESSAGE = "sun_message";

	/**
	 * The integer id is the row key, and msg_id is a separate, nullable text column with no
	 * uniqueness rule, so the same msg_id can be stored on more than one row.
	 */
	public static final StringBuffer TABLE_MESSAGE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(MESSAGE)
			.append("(id integer primary key NOT NULL,")
			.append("msg_id text,")// 消息id,
			.append("user_id text,")
			.append("group_id text,")// 讨论组id：
			.append("direction integer,")// 消息方向1：Send,0：Receive,-1：Unknown
			.append("timetag text,")
			.append("user_type integer NOT NULL,")// 用户类型0：老师，1：家长，4：讨论组，-1：错误类型
			.append("message_type integer NOT NULL,")// 消息类型,1,单聊;3,讨论组;
			.append("content text NOT NULL,")// 消息内容
			.append("media_type integer NOT NULL,")// 消息媒体类型:-1:未知1:文本，2音乐，3图片
			.append("time_span integer,")// 时间戳
			.append("send_success int,")// 发送状态
			.append("unread_flag integer")// 未读消息标记
			.append(")");

	// 聊天消息表
	public static final String CHAT_MESSAGE = "chat_message";

	/**
	 * Unlike the message table, the timestamp column here is an integer named time, and only
	 * msg_type, media_type and content are required.
	 */
	public static final StringBuffer TABLE_CHAT_MESSAGE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(CHAT_MESSAGE)
			.append("(id integer primary key NOT NULL,")
			.append("to_id text,")
			.append("from_id text,")
			.append("name text,")
			.append("head text,")// 头像
			.append("msg_type integer NOT NULL,")// 消息类型,0:讨论组消息;1:聊天消息
			.append("media_type integer NOT NULL,")// 消息媒体类型:-1:未知1:文本，2音乐，3图片
			.append("content text NOT NULL,")// 消息内容
			.append("time integer")// 时间戳
			.append(")");

	/**
	 * table_id is the key, so each tracked table has at most one status row, holding its last
	 * timespan as text and its last update type.
	 */
	public static final String STATUS = "status";

	// UPDATE_TYPE 更新
	// tableid 更新表 0，1，2，，，
	public static final StringBuffer TABLE_STATUS = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(STATUS)
			.append("(table_id integer primary key NOT NULL,")
			.append("last_timespan text NOT NULL,")
			.append("last_update_type integer NOT NULL").append(")");

	// 备注信息表

	public static final String REMARK = "remark";

	/**
	 * Only the integer id is unique, so several rows may share one r_id.
	 */
	public static final StringBuffer TABLE_REMARK = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(REMARK)
			.append("(id integer primary key NOT NULL,")
			.append("r_id text NOT NULL,").append("content text NOT NULL")
			.append(")");

	// 班级公告表

	public static final String NOTICE = "notice";

	/**
	 * Apart from the integer key, content_str is the only column that must be present; every other
	 * column may be null.
	 */
	public static final StringBuffer TABLE_NOTICE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(NOTICE)
			.append("(id integer primary key NOT NULL,")
			.append("title text,")// 标题
			.append("class_id text,")// 班级ID
			.append("person_id text,")// 学生ID
			.append("school_id text,")// 学校ID
			.append("level integer,")// 公告级别(0:要闻,1:正常,2:完成,3:待签收,4:更新班级,5:证书奖励)
			.append("reply integer,")// 回复状态,0:不可回复,1:可回复
			.append("conf_num integer,")// 确认数
			.append("noconf_num integer,")// 未确认数
			.append("time text,")// 发送时间
			.append("name text,")// 班级名称
			.append("hrd text,")// 发送对象(教师||家长)
			.append("urd text,")// 未读对[0未读1已读]
			.append("author text,")// 编辑者
			.append("sign integer,")// 是否签收:0:无需签收,1:待签收,2:已签收
			.append("position integer,")// 回复位置
			.append("content_str text NOT NULL")// 内容JSON
			.append(")");

	// 校园公告表

	public static final String NOTICE_SCHOOL = "school_notice";

	public static final StringBuffer TABLE_NOTICE_SCHOOL = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ")
			.append(NOTICE_SCHOOL)
			.append("(id integer primary key NOT NULL,")
			.append("m_tit text,")// 消息标题
			.append("aut text,")// 编辑人id
			.append("autnm")// 编辑人href
			.append("tim text,")// 发布时间
			.append("ntl integer,")// 1/精彩照片2/视频3/常规
			.append("m_cnt text,")// 正文
			.append("clid text,")// 班级id
			.append("uid text,")// 登录用户id
			.append("rtype text,")// 1/教师2/家长
			.append("objname text,")// 接收对象：视频-图片--现在默认为空，通知-发布--角色：全体教师 全体家长，编辑：例如：全体家长 然后班级
			.append("nt text").append(")");

	// 公告回复表

	public static final String COMMENT = "comment";

	// id：*note_id-sq+*r_id+*c_id
	public static final StringBuffer TABLE_COMMENT = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(COMMENT)
			.append("(id text NOT NULL,")
			.append("cid text NOT NULL,")
			.append("rvtp text,").append("rver text,").append("rvcn text,")
			.append("rvtm text,").append("rclid text,").append("rvers text,")
			.append("cfid text,").append("ucfid text,").append("cflg text,")
			.append("primary key (id,cid)").append(")");

	// 家庭作业表

	public static final String HOMEWORK = "homework";

	/**
	 * The key is (hid, clid), so the same hid can be stored once for each clid.
	 */
	public static final StringBuffer TABLE_HOMEWORK = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(HOMEWORK)
			.append("(hid text  NOT NULL,").append("hnm text,")
			.append("htnm text,").append("hcn text,").append("htm text,")
			.append("hrp text,").append("hac text,").append("huac text,")
			.append("htem text,").append("clid text,").append("hsig text,")
			.append("rp text,").append("primary key (hid,clid)").append(")");

	// 成绩单表

	public static final String SCOREINFO = "scoreinfo";

	/**
	 * srid is the single key here, so there is one row per srid, and coslist is the last column,
	 * so it has no comma.
	 */
	public static final StringBuffer TABLE_SCORE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(SCOREINFO)
			.append("(srid text primary key NOT NULL,").append("srnm text,")
			.append("srtp text,").append("srtm text,").append("send text,")
			.append("clid text,").append("clna text,").append("conf text,")
			.append("noconf text,").append("rak text,").append("nam text,")
			.append("tot text,").append("coslist text").append(")");

	/**
	 * Name of the per-student score table built below.
	 */
	public static final String SCOREINFO_P = "scoreinfo_p";

	/**
	 * scfd is the key, and srid is nullable and not unique, so many rows can point to the same
	 * srid.
	 */
	public static final StringBuffer TABLE_SCORE_P = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(SCOREINFO_P)
			.append("(scfd text primary key NOT NULL,")
			.append("srid text ,")// 成绩单id
			.append("srnm text,")// 考试名称
			.append("srtp text,")// 考试类型
			.append("sctp text,")// 成绩单类型(分析表或排名表)
			.append("srtm text,")// 考试时间
			.append("seid text,")// 学生id
			.append("senm text,")// 学生姓名
			.append("srnt text,")// 内容-正文(总表简评/分析表)
			.append("issign text,")// 未签收/已签收
			.append("sign text,")// 签名
			.append("tot text,")// 总成绩
			.append("rank text,")// 排名
			.append("seheak text").append(")");

	/**
	 * Name of the per-subject score table built below.
	 */
	public static final String SCORE_SUBJECT = "score_subject";

	/**
	 * The key is (scfd, sunm), so each scfd holds one row per subject name; suid is not part of
	 * the key and may repeat or be null.
	 */
	public static final StringBuffer TABLE_SCORE_SUBJECT = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(SCORE_SUBJECT)
			.append("(scfd text NOT NULL,")// 学生考试id
			.append("suid text ,")// 科目id
			.append("scre text ,")// 分数
			.append("sful text ,")// 满分
			.append("sunm text NOT NULL,").append("primary key(scfd,sunm)")
			.append(")");

	/**
	 * Name of the per-student score-analysis table built below.
	 */
	public static final String SCORE_STU = "score_stu";

	/**
	 * The key is (stid, srid), so there is one row per student for each srid.
	 */
	public static final StringBuffer TABLE_SCORE_STU = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ")
			.append(SCORE_STU)
			.append("(stid text  NOT NULL,")// 学生id
			.append("srid text NOT NULL,")// 成绩单id
			.append("stnm text,")// 学生名字
			.append("stol text,")// 各科偏离度
			.append("sord text,")// 各科补偿记录
			.append("sult text,")// 等级列表
			.append("primary key(stid,srid)").append(")");

	/**
	 * Name of the score summary table built below.
	 */
	public static final String SCORE_DETAIL = "score_detail";

	/**
	 * srid is the key, so each srid has at most one row of averages.
	 */
	public static final StringBuffer TABLE_SCORE_DETAIL = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(SCORE_DETAIL)
			.append("(srid text primary key NOT NULL,")// 考试id
			.append("tavg text,")// 班级平均分
			.append("savg text,")// 年级平均分
			.append("salt text").append(")");

	// 聊天背景图 表

	public static final String CHAT_BG = "chat_bg";

	/**
	 * cid is the key, so each conversation keeps a single background value; sun_group has its own
	 * bg column as well.
	 */
	public static final StringBuffer TABLE_CHAT_BG = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ")
			.append(CHAT_BG)
			.append("(cid text primary key NOT NULL,")// 会话id
			.append("bg text").append(")");
	// 考试等级 表

	public static final String SCORE_GRADE = "score_grade";

	/**
	 * The key is (sid, grade), so each grade appears once per sid; min_score and max_score may be
	 * null, and nothing here requires min to be at most max.
	 */
	public static final StringBuffer TABLE_SCORE_GRADE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ")
			.append(SCORE_GRADE)
			.append("(sid text  NOT NULL,")// 考试id
			.append("grade text NOT NULL,")// 等级
			.append("min_score integer ,")// 最低分数
			.append("max_score integer ,")// 最高分数
			.append("primary key(sid,grade)").append(")");

	// 普通短信what表

	public static final String MODEL = "model";

	/**
	 * mid is an integer key, and the other three columns are nullable text.
	 */
	public static final StringBuffer TABLE_MODEL = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(MODEL)
			.append("(mid integer primary key NOT NULL,")
			.append("mtype text,").append("mname text,").append("mtext text")
			.append(")");

	// 增量更新what表

	public static final String INCRE_MESSAGE = "incre_message";

	/**
	 * The key is (mid, mtype), and both columns are NOT NULL, so the same mid may appear once for
	 * each mtype.
	 */
	public static final StringBuffer TABLE_INCRE_MESSAGE = new StringBuffer(
			"CREATE TABLE IF NOT EXISTS ").append(INCRE_MESSAGE)
			.append("(mid text NOT NULL,").append("mtype text NOT NULL,")
			.append("mtime text,").append("primary key (mid,mtype)")
			.append(")");

}
