/*
 * Runs the account calls of the AccountService from StandInSdk's client. One test takes a person
 * and an organisation through add, lookup by id and by number, update, and delete; each step uses
 * the ids returned by the steps before it. The other tests cover input the SDK refuses before any
 * request, ValidateUtil's whole-input matching, and the throwing form of a failed lookup.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.request.QueryAccountInfoParam;
import com.valvotra.esign.paas.tech.bean.request.UpdateOrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.UpdatePersonParam;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.AllIdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.util.ValidateUtil;
import org.junit.jupiter.api.Test;
import stub.StandInSdk;

import static org.junit.jupiter.api.Assertions.*;

/** Accounts through the client's AccountService against the stand-in. */
class AccountServiceTest {

    /**
     * JUnit makes a new test instance for each test method, so this field is initialised again for
     * every test.
     */
    private final AccountService accounts = StandInSdk.client().accountService();

    @Test
    void addQueryUpdateDelete() {
        PersonParam person = new PersonParam();
        person.setName("张三");
        person.setIdNo("110101199003074217");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        AddAccountResult added = accounts.addAccount(person);
        // The result's message is passed as the assertion message, so a failing add shows the
        // reason it was refused.
        assertEquals(0, added.getErrCode(), added.getMsg());

        OrganizeParam organ = new OrganizeParam();
        organ.setName("示例科技有限公司");
        organ.setOrgCode("91330100MA2GTEST4K");
        organ.setRegType(OrganRegTypeEnum.MERGE);
        AddAccountResult addedOrgan = accounts.addAccount(organ);
        assertEquals(0, addedOrgan.getErrCode(), addedOrgan.getMsg());

        AccountInfoResult byId = accounts.getAccountInfo(added.getAccountId(), false);
        assertEquals("张三", byId.getName());
        assertEquals(AccountTypeEnum.PERSON, byId.getAccountType());
        assertEquals(AllIdNoTypeEnum.MAINLAND, byId.getIdNoType());

        QueryAccountInfoParam byNo = new QueryAccountInfoParam();
        byNo.setIdNo("91330100MA2GTEST4K");
        // The lookup repeats the organisation's code, the MERGE number type and the ORGAN account
        // type, and expects the id returned by the add above.
        byNo.setIdNoType(AllIdNoTypeEnum.MERGE);
        byNo.setType(AccountTypeEnum.ORGAN);
        AccountInfoResult organInfo = accounts.getAccountInfo(byNo);
        assertEquals(addedOrgan.getAccountId(), organInfo.getAccountId());
        assertEquals("示例科技有限公司", organInfo.getName());

        UpdatePersonParam update = new UpdatePersonParam();
        update.setAccountId(added.getAccountId());
        update.setName("张三丰");
        update.setMobile("13900000000");
        // The update sets only the name and the mobile number.
        assertEquals(0, accounts.updateAccount(update).getErrCode());
        AccountInfoResult updated = accounts.getAccountInfo(added.getAccountId(), false);
        assertEquals("张三丰", updated.getName());
        assertEquals("13900000000", updated.getMobile());
        // The ID number was not in the update, so this checks that fields left unset keep their
        // stored values.
        assertEquals("110101199003074217", updated.getIdNo());

        UpdateOrganizeParam updateOrgan = new UpdateOrganizeParam();
        updateOrgan.setAccountId(addedOrgan.getAccountId());
        updateOrgan.setEmail("office@example.com");
        assertEquals(0, accounts.updateAccount(updateOrgan).getErrCode());

        // After deletion, a lookup by id must fail with a nonzero code and no name, and a second
        // delete of the same id must also fail.
        assertEquals(0, accounts.deleteAccount(added.getAccountId()).getErrCode());
        AccountInfoResult gone = accounts.getAccountInfo(added.getAccountId(), false);
        assertNotEquals(0, gone.getErrCode());
        assertNull(gone.getName());
        Result deletedAgain = accounts.deleteAccount(added.getAccountId());
        assertNotEquals(0, deletedAgain.getErrCode());
    }

    @Test
    void personWithEmptyNameIsRefusedByItsOwnCheck() {
        PersonParam person = new PersonParam();
        person.setName("");
        person.setIdNo("110101199003074217");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        AddAccountResult r = accounts.addAccount(person);
        // the SDK's own code: the stand-in answers with its own codes
        assertEquals(ErrorCode.ADD_ACCOUNT_ERROR.code(), r.getErrCode());
        // A refused add must not return an account id.
        assertNull(r.getAccountId());
        // a mobile number of 14 digits that repeats its "139" prefix
        person.setName("张三");
        // With the name fixed, this mobile number alone must still cause the same error code.
        person.setMobile("13913900000000");
        assertEquals(ErrorCode.ADD_ACCOUNT_ERROR.code(), accounts.addAccount(person).getErrCode());
    }

    /** The format checks look at the whole input. */
    @Test
    void validateUtilMatchesWholeInput() {
        // Each pair shows that the check covers the whole text: the uppercase code passes but its
        // lowercase form fails through the two-argument overload, and a valid date fails once a
        // character is added after it.
        assertTrue(ValidateUtil.socialValid("91350100M000100Y43"));
        assertFalse(ValidateUtil.socialValid("91350100m000100y43", false));
        assertTrue(ValidateUtil.isValidDate("2024-01-05", null));
        assertFalse(ValidateUtil.isValidDate("2024-01-05x", null));
    }

    @Test
    void failedQueryIsThrownBySuccessfulForm() {
        // The exception message is expected to contain the requested account id, so the failure
        // can be traced to that id.
        Exception e = assertThrows(Exception.class, () -> accounts.getAccountInfoSuccessful("no-such-account", false));
        assertTrue(e.getMessage().contains("no-such-account"), e.getMessage());
    }
}
