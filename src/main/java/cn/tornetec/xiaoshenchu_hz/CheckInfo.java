/*
 * Static validators for calendar dates, 18-character ID numbers and an age window measured back
 * from September 1 of a given year.
 */
package cn.tornetec.xiaoshenchu_hz;

public class CheckInfo {

    //验证日期是否有效
    public static Boolean isValidDate(int iY,int iM,int iD){
        // Only the upper bound of the day is checked per month; e.g. 2000-02-29 passes by the
        // divisible-by-400 rule, while 1900-02-29 fails both February lines because 1900 is
        // divisible by 100 but not 400.
        if ((iD<=31) && ((iM==1) || (iM==3) || (iM==5) || (iM==7) || (iM==8) || (iM==10) || (iM==12))) return true;
        if ((iD<=30) && ((iM==4) || (iM==6) || (iM==9) || (iM==11))) return true;
        if ((iD<=29) && (iM==2) && ((iY%4==0 && iY%100!=0) || (iY%400==0))) return true;
        if ((iD<=28) && (iM==2) && (((iY%4!=0) || (iY%100==0)) && (iY%400!=0))) return true;
        return false;
    }
    public static Boolean chk_sfzh(String sfzh){
        int i;
        int sum=0;

        int wi[]={7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        int vi[]={1,0,40,9,8,7,6,5,4,3,2};

        if (sfzh.length() != 18) return false;
        // The first 17 characters must be digits; their weighted sum selects, via sum % 11, the
        // entry in vi that the last character minus '0' must equal, and characters 6-13 must then
        // form a valid date.
        for (i=0;i<wi.length;i++){
            if (sfzh.charAt(i)<'0' || sfzh.charAt(i)>'9') break;
            sum+=(sfzh.charAt(i)-'0')*wi[i];
        }
        if (i<wi.length) return false;
        for (i=0;i<vi.length;i++){
            if (sum%11==i){
                // Only the index equal to sum % 11 is compared; a mismatch breaks out early,
                // leaving i below vi.length.
                if (sfzh.charAt(17)-'0'!=vi[i]) break;
            }
        }
        if (i<vi.length) return false;
        else return isValidDate(Integer.valueOf(sfzh.substring(6,10)),Integer.valueOf(sfzh.substring(10,12)),Integer.valueOf(sfzh.substring(12,14)));
    }

    public static Boolean chk_student(int year,String sfzh){
        // year*10000+901 forms yyyy0901; for 2015 that is 20150901, so a birth date of 20090101
        // gives 60800 and passes, while 20090901 gives exactly 60000 and fails the open range.
        if ((year*10000+901)-Integer.valueOf(sfzh.substring(6, 14))>60000 && ((year*10000+901)-Integer.valueOf(sfzh.substring(6, 14))<80000))
            return true;
        else return false;
    }
}
