/*
 * Records, as plain strings, which classes receive view injection through the InjectView
 * annotation, which fields in each class are injected, and which widget and manager types may be
 * bound. Each override of AnnotationDatabase receives a collection owned by the caller and only
 * adds entries to it, so nothing is kept between calls and the fill methods can run in any order.
 * fillAnnotationClassesAndFieldsNames builds a nested map: annotation name, then class name, then
 * a set of field names. The other fill methods add flat sets of class names or leave their
 * argument unchanged. No class is loaded or reflected on here; every entry is a literal name.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Holds no fields of its own. Every result reaches the caller only by changing the map or set
 * passed in, so a caller must supply a non-null, mutable collection to each method.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

	/**
	 * Fills the three-level map for the InjectView annotation only. For example, after it runs,
	 * get("roboguice.inject.InjectView").get(FindCoachActivity's full name) yields a set of five
	 * names, including "imgLeft" and "txtHeaderTitle". A null argument fails with a
	 * NullPointerException at the first get call.
	 */
	@Override
	public void fillAnnotationClassesAndFieldsNames(
			HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
		//roboguice.inject.InjectView
		{
			// The key is the annotation's fully qualified name as a string. Lookups into the outer
			// map must use this exact spelling.
			final String annotationClassName = "roboguice.inject.InjectView";
			// Reuses an inner map that the caller has already placed under this annotation. This
			// keeps entries for other classes, added earlier by other code, instead of discarding
			// them.
			Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
			// A missing key and a key mapped to null are treated alike: both get a fresh inner
			// map.
			if (mapClassWithInjectionNameToFieldSet == null){
				mapClassWithInjectionNameToFieldSet = new HashMap<String,Set<String>>();
				// The new inner map goes into the outer map before it is filled. Later puts into
				// it are therefore seen through the caller's map without a second put.
				mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
			}
			//com.alvebex.cjxc.activity.FindCoachActivity
			{
				// Each class gets its own new set. Names that recur across classes, such as
				// "imgLeft", are stored separately per class and never shared. A HashSet drops a
				// repeated add and keeps no order, so the order of the blocks below has no effect.
				Set<String> findCoachFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.FindCoachActivity.txtConditionSelect()
					findCoachFieldNames.add("txtConditionSelect");
				}
				{
					//com.alvebex.cjxc.activity.FindCoachActivity.imgLeft()
					findCoachFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.FindCoachActivity.txtNearby()
					findCoachFieldNames.add("txtNearby");
				}
				{
					//com.alvebex.cjxc.activity.FindCoachActivity.imgSearch()
					findCoachFieldNames.add("imgSearch");
				}
				{
					//com.alvebex.cjxc.activity.FindCoachActivity.txtHeaderTitle()
					findCoachFieldNames.add("txtHeaderTitle");
				}
				// The class key is the fully qualified class name. put replaces any set already
				// stored for that key rather than merging with it: if the caller's map already
				// listed FindCoachActivity with other names, only these five remain.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.FindCoachActivity", findCoachFieldNames);
			}
			//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity
			{
				// This set ends up with 26 field names, the largest group apart from
				// CoachContrastActivity. Underscore names such as "my_sex" sit beside camel-case
				// ones, and each is stored exactly as written, because matching against the
				// class's declared field names is by exact string.
				Set<String> myStudentDetailFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtRemark()
					myStudentDetailFieldNames.add("txtRemark");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.imgAdd()
					myStudentDetailFieldNames.add("imgAdd");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtName()
					myStudentDetailFieldNames.add("txtName");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_sex()
					myStudentDetailFieldNames.add("my_sex");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.lvTextRecord()
					myStudentDetailFieldNames.add("lvTextRecord");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_date()
					myStudentDetailFieldNames.add("my_date");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_name()
					myStudentDetailFieldNames.add("my_name");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.imgLeft()
					myStudentDetailFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtSex()
					myStudentDetailFieldNames.add("txtSex");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtRight()
					myStudentDetailFieldNames.add("txtRight");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_adminssions()
					myStudentDetailFieldNames.add("my_adminssions");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.linearRemarkBtn()
					myStudentDetailFieldNames.add("linearRemarkBtn");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.linearPrice()
					myStudentDetailFieldNames.add("linearPrice");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_dealine()
					myStudentDetailFieldNames.add("my_dealine");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtPhone()
					myStudentDetailFieldNames.add("txtPhone");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtCarPackage()
					myStudentDetailFieldNames.add("txtCarPackage");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.svContent()
					myStudentDetailFieldNames.add("svContent");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtTrainingPhase()
					myStudentDetailFieldNames.add("txtTrainingPhase");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtId()
					myStudentDetailFieldNames.add("txtId");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.btnAdd()
					myStudentDetailFieldNames.add("btnAdd");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.my_id()
					myStudentDetailFieldNames.add("my_id");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtEndTime()
					myStudentDetailFieldNames.add("txtEndTime");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.linearTrainingPhaseBtn()
					myStudentDetailFieldNames.add("linearTrainingPhaseBtn");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtJoinTime()
					myStudentDetailFieldNames.add("txtJoinTime");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtPrice()
					myStudentDetailFieldNames.add("txtPrice");
				}
				{
					//com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity.txtHeaderTitle()
					myStudentDetailFieldNames.add("txtHeaderTitle");
				}
				// Keyed by the nested package path exactly as written, including the capitalised
				// Student segment. A different spelling would create a separate key, not update
				// this one.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity", myStudentDetailFieldNames);
			}
			//com.alvebex.cjxc.activity.SearchCoachActivity
			{
				// Eight names. "imgClear", "btnSearch" and "edtSearch" recur in SwitchCityActivity
				// and AddFriendActivity, but each copy lives in that class's own set.
				Set<String> searchCoachFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.lvCoach()
					searchCoachFieldNames.add("lvCoach");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.imgClear()
					searchCoachFieldNames.add("imgClear");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.btnSearch()
					searchCoachFieldNames.add("btnSearch");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.imgLeft()
					searchCoachFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.txtRight()
					searchCoachFieldNames.add("txtRight");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.linearSearch()
					searchCoachFieldNames.add("linearSearch");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.edtSearch()
					searchCoachFieldNames.add("edtSearch");
				}
				{
					//com.alvebex.cjxc.activity.SearchCoachActivity.txtHeaderTitle()
					searchCoachFieldNames.add("txtHeaderTitle");
				}
				// As with the other classes, putting this set replaces any earlier entry for
				// SearchCoachActivity in the shared inner map.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.SearchCoachActivity", searchCoachFieldNames);
			}
			//com.alvebex.cjxc.activity.MainActivity
			{
				// Six names, all tied to MainActivity. Five of them share the iBtn_ prefix and are
				// kept verbatim.
				Set<String> mainFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.MainActivity.iBtn_me()
					mainFieldNames.add("iBtn_me");
				}
				{
					//com.alvebex.cjxc.activity.MainActivity.iBtn_found()
					mainFieldNames.add("iBtn_found");
				}
				{
					//com.alvebex.cjxc.activity.MainActivity.iBtn_xueche()
					mainFieldNames.add("iBtn_xueche");
				}
				{
					//com.alvebex.cjxc.activity.MainActivity.meImgRe()
					mainFieldNames.add("meImgRe");
				}
				{
					//com.alvebex.cjxc.activity.MainActivity.iBtn_home()
					mainFieldNames.add("iBtn_home");
				}
				{
					//com.alvebex.cjxc.activity.MainActivity.iBtn_addressBook()
					mainFieldNames.add("iBtn_addressBook");
				}
				// After this put the inner map holds four class keys, with FindCoach,
				// MyStudentDetail, SearchCoach and Main added in that order. A HashMap keeps no
				// order, so lookups must go by key.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.MainActivity", mainFieldNames);
			}
			//com.alvebex.cjxc.activity.SearchFriendActivity
			{
				// The smallest group, with three names. "lvContact" is also listed for
				// AddFriendTwoTabActivity under its own key.
				Set<String> searchFriendFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.SearchFriendActivity.imgLeft()
					searchFriendFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.SearchFriendActivity.txtHeaderTitle()
					searchFriendFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.SearchFriendActivity.lvContact()
					searchFriendFieldNames.add("lvContact");
				}
				// Stored under SearchFriendActivity's full name. Adding a field to that class
				// means adding one add call in the block above, with no other change in this
				// method.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.SearchFriendActivity", searchFriendFieldNames);
			}
			//com.alvebex.cjxc.activity.ChatActivity
			{
				// Nine names for ChatActivity, covering two image fields, a grid, a list and an
				// edit field, among others. The set is built completely before the put that
				// follows.
				Set<String> chatFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.ChatActivity.imgRight()
					chatFieldNames.add("imgRight");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.imgLeft()
					chatFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.lvChatMessage()
					chatFieldNames.add("lvChatMessage");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.imgOther()
					chatFieldNames.add("imgOther");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.imgPictureFull()
					chatFieldNames.add("imgPictureFull");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.txtSend()
					chatFieldNames.add("txtSend");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.txtHeaderTitle()
					chatFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.gvOther()
					chatFieldNames.add("gvOther");
				}
				{
					//com.alvebex.cjxc.activity.ChatActivity.edtSend()
					chatFieldNames.add("edtSend");
				}
				// Any earlier entry for ChatActivity in the caller's inner map is replaced here,
				// not extended.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.ChatActivity", chatFieldNames);
			}
			//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity
			{
				// Eight names. The class lives under the FindCoach subpackage, so its key differs
				// from the flat activity keys even where field names overlap.
				Set<String> switchCityFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.imgClear()
					switchCityFieldNames.add("imgClear");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.btnSearch()
					switchCityFieldNames.add("btnSearch");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.imgLeft()
					switchCityFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.relSearchBg()
					switchCityFieldNames.add("relSearchBg");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.lvLetter()
					switchCityFieldNames.add("lvLetter");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.edtSearch()
					switchCityFieldNames.add("edtSearch");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.txtHeaderTitle()
					switchCityFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity.lvCity()
					switchCityFieldNames.add("lvCity");
				}
				// Stored with the full homepage.FindCoach path. A key holding only the simple name
				// would never match.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity", switchCityFieldNames);
			}
			//com.alvebex.cjxc.activity.CoachEvaluationActivity
			{
				// Eight names, five of them numbered imgStar01 to imgStar05. Each numbered name is
				// a separate entry, because the set holds literal strings with no notion of a
				// range.
				Set<String> coachEvaluationFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgStar01()
					coachEvaluationFieldNames.add("imgStar01");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgStar02()
					coachEvaluationFieldNames.add("imgStar02");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgLeft()
					coachEvaluationFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.txtHeaderTitle()
					coachEvaluationFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgStar05()
					coachEvaluationFieldNames.add("imgStar05");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.lvEvaluation()
					coachEvaluationFieldNames.add("lvEvaluation");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgStar03()
					coachEvaluationFieldNames.add("imgStar03");
				}
				{
					//com.alvebex.cjxc.activity.CoachEvaluationActivity.imgStar04()
					coachEvaluationFieldNames.add("imgStar04");
				}
				// CoachEvaluationActivity's key is replaced, not merged, if the caller's map
				// already held it.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.CoachEvaluationActivity", coachEvaluationFieldNames);
			}
			//com.alvebex.cjxc.activity.AddFriendActivity
			{
				// Eleven names, the most of any class in the flat activity package. Several layout
				// fields sit alongside the image and edit fields.
				Set<String> addFriendFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.linearSweep()
					addFriendFieldNames.add("linearSweep");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.imgClear()
					addFriendFieldNames.add("imgClear");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.btnSearch()
					addFriendFieldNames.add("btnSearch");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.imgLeft()
					addFriendFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.linearKnow()
					addFriendFieldNames.add("linearKnow");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.edtSearch()
					addFriendFieldNames.add("edtSearch");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.relQRCode()
					addFriendFieldNames.add("relQRCode");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.linearMyAccount()
					addFriendFieldNames.add("linearMyAccount");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.txtHeaderTitle()
					addFriendFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.imgQRCode()
					addFriendFieldNames.add("imgQRCode");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendActivity.linearTakeALook()
					addFriendFieldNames.add("linearTakeALook");
				}
				// Stored under AddFriendActivity's full name. AddFriendTwoTabActivity below is a
				// distinct key with its own set.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.AddFriendActivity", addFriendFieldNames);
			}
			//com.alvebex.cjxc.activity.ViewStudentActivity
			{
				// Ten names. "btnAdd", "txtJoinTime" and "txtTrainingPhase" also appear for
				// MyStudentDetailActivity, but in an independent set.
				Set<String> viewStudentFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.imgIcon()
					viewStudentFieldNames.add("imgIcon");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.imgLeft()
					viewStudentFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtName()
					viewStudentFieldNames.add("txtName");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.btnAdd()
					viewStudentFieldNames.add("btnAdd");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtDrivingSchool()
					viewStudentFieldNames.add("txtDrivingSchool");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtJoinTime()
					viewStudentFieldNames.add("txtJoinTime");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtHeaderTitle()
					viewStudentFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtHeadName()
					viewStudentFieldNames.add("txtHeadName");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.imgSex()
					viewStudentFieldNames.add("imgSex");
				}
				{
					//com.alvebex.cjxc.activity.ViewStudentActivity.txtTrainingPhase()
					viewStudentFieldNames.add("txtTrainingPhase");
				}
				// ViewStudentActivity's set is placed in the shared inner map here, and any prior
				// entry for the same key is overwritten.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.ViewStudentActivity", viewStudentFieldNames);
			}
			//com.alvebex.cjxc.activity.ViewCoachActivity
			{
				// Fifteen names, including imgStar01 to imgStar05, the same five literals used by
				// CoachEvaluationActivity. They are still separate strings in separate sets.
				Set<String> viewCoachFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgIcon()
					viewCoachFieldNames.add("imgIcon");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgAuthentication()
					viewCoachFieldNames.add("imgAuthentication");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.txtTeachAge()
					viewCoachFieldNames.add("txtTeachAge");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgStar01()
					viewCoachFieldNames.add("imgStar01");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.linearSchedule()
					viewCoachFieldNames.add("linearSchedule");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgStar02()
					viewCoachFieldNames.add("imgStar02");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgReturn()
					viewCoachFieldNames.add("imgReturn");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.btnAdd()
					viewCoachFieldNames.add("btnAdd");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.txtPlaceOfOrigin()
					viewCoachFieldNames.add("txtPlaceOfOrigin");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgStar05()
					viewCoachFieldNames.add("imgStar05");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.txtHeadName()
					viewCoachFieldNames.add("txtHeadName");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgStar03()
					viewCoachFieldNames.add("imgStar03");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.linearEnrollmentInformation()
					viewCoachFieldNames.add("linearEnrollmentInformation");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgStar04()
					viewCoachFieldNames.add("imgStar04");
				}
				{
					//com.alvebex.cjxc.activity.ViewCoachActivity.imgSex()
					viewCoachFieldNames.add("imgSex");
				}
				// Any existing entry for ViewCoachActivity is overwritten by this freshly built
				// set.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.ViewCoachActivity", viewCoachFieldNames);
			}
			//com.alvebex.cjxc.activity.AddFriendTwoTabActivity
			{
				// Five names. "lvContact" is shared by name only with SearchFriendActivity.
				Set<String> addFriendTwoTabFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.AddFriendTwoTabActivity.imgLeft()
					addFriendTwoTabFieldNames.add("imgLeft");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendTwoTabActivity.txtTakeALook()
					addFriendTwoTabFieldNames.add("txtTakeALook");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendTwoTabActivity.txtKnow()
					addFriendTwoTabFieldNames.add("txtKnow");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendTwoTabActivity.txtHeaderTitle()
					addFriendTwoTabFieldNames.add("txtHeaderTitle");
				}
				{
					//com.alvebex.cjxc.activity.AddFriendTwoTabActivity.lvContact()
					addFriendTwoTabFieldNames.add("lvContact");
				}
				// After this put, twelve class keys have been written under the InjectView
				// annotation.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.AddFriendTwoTabActivity", addFriendTwoTabFieldNames);
			}
			//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity
			{
				// Forty names, mostly pairs ending 01 and 02, plus two groups of five: imgStar011
				// to imgStar015 and imgStar021 to imgStar025. Every literal is added on its own,
				// so leaving one out silently drops that field from the recorded set.
				Set<String> coachContrastFieldNames = new HashSet<String>();
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar014()
					coachContrastFieldNames.add("imgStar014");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar015()
					coachContrastFieldNames.add("imgStar015");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtAgeRange01()
					coachContrastFieldNames.add("txtAgeRange01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgDelete02()
					coachContrastFieldNames.add("imgDelete02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar012()
					coachContrastFieldNames.add("imgStar012");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar013()
					coachContrastFieldNames.add("imgStar013");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar011()
					coachContrastFieldNames.add("imgStar011");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.btn_back()
					coachContrastFieldNames.add("btn_back");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCarModel01()
					coachContrastFieldNames.add("txtCarModel01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCarModel02()
					coachContrastFieldNames.add("txtCarModel02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCulturalDegree02()
					coachContrastFieldNames.add("txtCulturalDegree02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.hlvCoach()
					coachContrastFieldNames.add("hlvCoach");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgCoach01()
					coachContrastFieldNames.add("imgCoach01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgCoach02()
					coachContrastFieldNames.add("imgCoach02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCoach02()
					coachContrastFieldNames.add("txtCoach02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtPrize02()
					coachContrastFieldNames.add("txtPrize02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtPrize01()
					coachContrastFieldNames.add("txtPrize01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTobacco02()
					coachContrastFieldNames.add("txtTobacco02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTobacco01()
					coachContrastFieldNames.add("txtTobacco01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgDelete01()
					coachContrastFieldNames.add("imgDelete01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtAgeRange02()
					coachContrastFieldNames.add("txtAgeRange02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCoach01()
					coachContrastFieldNames.add("txtCoach01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.relCoach02()
					coachContrastFieldNames.add("relCoach02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar025()
					coachContrastFieldNames.add("imgStar025");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.relCoach01()
					coachContrastFieldNames.add("relCoach01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar023()
					coachContrastFieldNames.add("imgStar023");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar024()
					coachContrastFieldNames.add("imgStar024");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar021()
					coachContrastFieldNames.add("imgStar021");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.imgStar022()
					coachContrastFieldNames.add("imgStar022");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtIsShuttle01()
					coachContrastFieldNames.add("txtIsShuttle01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTakeCardPeriod01()
					coachContrastFieldNames.add("txtTakeCardPeriod01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtIsShuttle02()
					coachContrastFieldNames.add("txtIsShuttle02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTeachAge02()
					coachContrastFieldNames.add("txtTeachAge02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTakeCardPeriod02()
					coachContrastFieldNames.add("txtTakeCardPeriod02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTeachAge01()
					coachContrastFieldNames.add("txtTeachAge01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTrainingFieldArea02()
					coachContrastFieldNames.add("txtTrainingFieldArea02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtCulturalDegree01()
					coachContrastFieldNames.add("txtCulturalDegree01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTrainingFieldArea01()
					coachContrastFieldNames.add("txtTrainingFieldArea01");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTrainingFieldPosition02()
					coachContrastFieldNames.add("txtTrainingFieldPosition02");
				}
				{
					//com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity.txtTrainingFieldPosition01()
					coachContrastFieldNames.add("txtTrainingFieldPosition01");
				}
				// The last put. In total this method writes thirteen class keys under one
				// annotation key, and it touches no other annotation key in the caller's map.
				mapClassWithInjectionNameToFieldSet.put("com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity", coachContrastFieldNames);
			}
		}
	}

	/**
	 * Leaves its argument unchanged, so no annotation-to-method entries are contributed. The
	 * caller's map keeps whatever it held before the call.
	 */
	@Override
	public void fillAnnotationClassesAndMethods(
			HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
	}

	/**
	 * Also leaves its argument unchanged, so no constructor entries are recorded by this database.
	 */
	@Override
	public void fillAnnotationClassesAndConstructors(
			HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
	}

	/**
	 * Adds fourteen class names. This set is filled independently of the field map above, so it
	 * can list a class, such as ModifyMessageActivity, that has no InjectView field entry there.
	 * Adding a name that is already present has no effect.
	 */
	@Override
	public void fillClassesContainingInjectionPointSet(
			HashSet<String> classesContainingInjectionPointsSet) {
		// Entries are fully qualified names. The order of these add calls does not matter, because
		// the argument is a HashSet.
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.FindCoachActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.homepage.Student.ModifyMessageActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.SearchCoachActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.MainActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.SearchFriendActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.ChatActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.homepage.FindCoach.SwitchCityActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.CoachEvaluationActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.AddFriendActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.ViewStudentActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.ViewCoachActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.AddFriendTwoTabActivity");
		classesContainingInjectionPointsSet.add("com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity");
	}

	/**
	 * Adds names of the view types and related classes that may be bound. Widget types come first
	 * without conditions, then the two FragmentManager names only when their flag allows.
	 */
	@Override
	public void fillBindableClasses(HashSet<String> injectedClasses) {
		// Custom view types from the app's view package are listed by full name, nested path
		// included, next to the standard widget types.
		injectedClasses.add("com.alvebex.cjxc.view.RoundImageView.RoundImageView");
		// Standard widget types from android.widget are added unconditionally, whatever the
		// runtime flags say.
		injectedClasses.add("android.widget.LinearLayout");
		injectedClasses.add("android.widget.GridView");
		injectedClasses.add("com.alvebex.cjxc.view.NoScrollListView");
		injectedClasses.add("android.widget.ImageView");
		injectedClasses.add("android.widget.TextView");
		injectedClasses.add("com.alvebex.cjxc.view.LetterListView");
		injectedClasses.add("android.widget.ScrollView");
		injectedClasses.add("com.alvebex.cjxc.view.DynamicListView");
		injectedClasses.add("android.widget.Button");
		injectedClasses.add("android.widget.RelativeLayout");
		injectedClasses.add("android.widget.ListView");
		injectedClasses.add("android.widget.EditText");
		injectedClasses.add("com.alvebex.cjxc.view.HorizontalListView");
		// FragmentUtil.hasNative is read on each call. If it is false, the platform
		// FragmentManager name is left out of the set.
		if(FragmentUtil.hasNative) injectedClasses.add("android.app.FragmentManager");
		// Checked independently of hasNative: both names, one of them, or neither may be added,
		// depending on the two flags.
		if(FragmentUtil.hasSupport) injectedClasses.add("android.support.v4.app.FragmentManager");
	}
}
