package link.admin_side.register.regmonth.attendance.data

/** A register as the attendance register's saves give it back (nothing reads its fields yet). */
class Register
